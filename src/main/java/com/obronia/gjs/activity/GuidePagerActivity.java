/*
 * Shows a four-page image guide in a ViewPager with a row of dot indicators, and offers sign-up
 * and login entries that both open UserLoginActivity with a "mode" extra of "signUp" or "login".
 * init builds one ImageView per drawable and the adapter, and onCreate then highlights the first
 * dot and keeps the highlighted dot in step with the selected page. Touch listeners tint each
 * entry while it is pressed. The activity adds itself to ActivityCache when created and removes
 * itself when destroyed.
 */
package com.obronia.gjs.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obronia.gjs.R;
import com.obronia.gjs.account.UserLoginActivity;
import com.obronia.gjs.utils.ActivityCache;

import java.util.ArrayList;

/**
 * 启动界面
 */
public class GuidePagerActivity extends Activity {

	private ViewPager myViewPager;
	private LinearLayout circyleLayout;
	private ArrayList<ImageView> images;
	/**
	 * Drawables for the four guide pages, one ImageView each.
	 */
	private int[] imageIds;
	/**
	 * Dot drawables: index 0 is the normal dot, index 1 the highlighted one.
	 */
	private int[] circyles;

	private TextView signUp;
	private TextView login;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guid_pager);

		init();

		// The loop starts at 1 because dot 0 is set to the highlighted drawable right after,
		// matching the first page shown.
		for (int i = 1; i < circyleLayout.getChildCount(); i++) {
			((ImageView) (circyleLayout.getChildAt(i)))
					.setImageResource(circyles[0]);
		}
		((ImageView) (circyleLayout.getChildAt(0)))
				.setImageResource(circyles[1]);

		myViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int position) {
				// Every dot is reset, then the one at the selected page is highlighted, so each
				// page position needs a matching child in circyleLayout.
				for (int i = 0; i < circyleLayout.getChildCount(); i++) {
					((ImageView) (circyleLayout.getChildAt(i)))
							.setImageResource(circyles[0]);
				}
				((ImageView) (circyleLayout.getChildAt(position)))
						.setImageResource(circyles[1]);
			}

		});

		signUp.setOnClickListener(new SignUpClickListener());
		login.setOnClickListener(new LoginClickListener());

		signUp.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					signUp.setTextColor(getResources().getColor(
							R.color.color_4dc1fe));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					signUp.setTextColor(getResources().getColor(R.color.white));
				}

				// Returning false lets the event go on, so the click listener still runs after the
				// tint changes.
				return false;
			}
		});

		login.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					login.setTextColor(getResources().getColor(
							R.color.color_4dc1fe));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					login.setTextColor(getResources().getColor(R.color.white));
				}

				return false;
			}
		});
		
		ActivityCache.getInstance().addActivity(this);
	}

	private void init() {

		myViewPager = (ViewPager) findViewById(R.id.viewPager);
		signUp = (TextView) findViewById(R.id.signup);
		login = (TextView) findViewById(R.id.login);

		circyles = new int[] { R.drawable.page_oval, R.drawable.page_oval_s };

		imageIds = new int[] { R.drawable.page_one, R.drawable.page_two,
				R.drawable.page_three, R.drawable.page_four };
		images = new ArrayList<ImageView>();

		for (int i = 0; i < imageIds.length; i++) {
			ImageView img = new ImageView(this);
			img.setImageResource(imageIds[i]);
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			images.add(img);
		}

		MyPagerAdapger adapter = new MyPagerAdapger();
		myViewPager.setAdapter(adapter);
		// circyleLayout is looked up after the adapter is set; it is first used back in onCreate.
		circyleLayout = (LinearLayout) findViewById(R.id.circyle_layout);

	}

	private class MyPagerAdapger extends PagerAdapter {

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself, so the page key and the view are the
			// same object.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes only the view; the ImageView stays in images and is added again when its
			// page comes back.
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(images.get(position));
			return images.get(position);
		}

	}

	private class SignUpClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(GuidePagerActivity.this,
					UserLoginActivity.class);
			// UserLoginActivity gets the "mode" extra as "signUp" here and "login" from the login
			// entry.
			intent.putExtra("mode", "signUp");
			startActivity(intent);
		}
	}

	private class LoginClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(GuidePagerActivity.this,
					UserLoginActivity.class);
			intent.putExtra("mode", "login");
			startActivity(intent);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityCache.getInstance().removeActivity(this);
	}

}
