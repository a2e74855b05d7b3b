// Stand-in for afinal's FinalActivity: after setContentView, injects the views of the @ViewInject
// fields in the activity's class hierarchy and binds the click methods they name.
package net.tsz.afinal;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * Only setContentView(int) triggers injection, and only for fields declared below FinalActivity. A
 * click name with no method(View) in those subclasses throws IllegalStateException during
 * setContentView, not when the view is clicked.
 */
public class FinalActivity extends Activity {

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		initInjectedView();
	}

	private void initInjectedView() {
		for (Class<?> c = getClass(); c != FinalActivity.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject == null)
					continue;
				View view = findViewById(inject.id());
				try {
					field.setAccessible(true);
					field.set(this, view);
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
				// 与 afinal 相同：布局中没有该 id 时字段为 null，也不绑定点击
				if (view != null && inject.click().length() > 0)
					view.setOnClickListener(clickListener(inject.click()));
			}
		}
	}

	private View.OnClickListener clickListener(String methodName) {
		final Method method = findClickMethod(methodName);
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					method.invoke(FinalActivity.this, v);
				} catch (InvocationTargetException e) {
					throw new RuntimeException(e.getCause());
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			}
		};
	}

	private Method findClickMethod(String methodName) {
		for (Class<?> c = getClass(); c != FinalActivity.class; c = c.getSuperclass()) {
			try {
				Method method = c.getDeclaredMethod(methodName, View.class);
				method.setAccessible(true);
				return method;
			} catch (NoSuchMethodException e) {
				// 到父类中查找
			}
		}
		throw new IllegalStateException("no click method " + methodName + "(View) in " + getClass().getName());
	}
}
