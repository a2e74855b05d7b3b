// Stand-in for afinal's @ViewInject: marks an activity field that FinalActivity fills by findViewById
// after setContentView; click names a public method(View) of the activity bound as its OnClickListener.
package net.tsz.afinal.annotation.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
	int id();

	String click() default "";
}
