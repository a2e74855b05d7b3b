/*
 * Shows the second-level FAQ list chosen by the "code" extra. A code of 1, the default, picks
 * sjs_njs_array, 2 picks njs_array, and any other value picks sjs_array. Tapping a row opens
 * WebViewActivity at QUESTION_URL followed by the code, "&lv2=" and the 1-based row number, using
 * a title picked per row.
 */
package com.obronia.gjs.account;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obronia.gjs.R;
import com.obronia.gjs.activity.BaseActivity;
import com.obronia.gjs.activity.WebViewActivity;
import com.obronia.gjs.network.Urls;

public class QuestionSecondActivity extends BaseActivity {
	private String[] mTitles;
	private ListView mList;
	/**
	 * Holds the incoming code for the list choice and the question URL; it stays 1 when the extra
	 * is absent.
	 */
	private int first = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_questionsecond);
		first = this.getIntent().getIntExtra("code", 1);
		if (first == 1) {
			mTitles = this.getResources().getStringArray(R.array.sjs_njs_array);
		} else if (first == 2) {
			mTitles = this.getResources().getStringArray(R.array.njs_array);
		} else {
			mTitles = this.getResources().getStringArray(R.array.sjs_array);
		}
		initView();
	}

	private void initView() {
		initHead(0, 0, View.GONE, getString(R.string.string_faq));
		mList = (ListView) findViewById(R.id.question_list);
		mList.setAdapter(new QuestionAdapter());
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String title = "";
				// For code 1, every row except position 2 is titled with egg_pain_title, while
				// position 2 and all rows of other codes use their own text. For example, code 2
				// at row 0 opens QUESTION_URL + "2&lv2=1".
				if (first == 1) {
					if (position != 2) {
						title = QuestionSecondActivity.this.getResources().getString(R.string.egg_pain_title);
					} else {
						title = mTitles[position];
					}
				} else {
					title = mTitles[position];
				}
				WebViewActivity.showWebView(QuestionSecondActivity.this,
						Urls.QUESTION_URL + first + "&lv2=" + (position + 1),
						title
						,QuestionSecondActivity.this.getString(R.string.string_return), false);
			}
		});
	}

	class QuestionAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mTitles.length;
		}

		@Override
		public Object getItem(int position) {
			// The click handler works from position alone, so item objects and ids are never
			// needed.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view is inflated on every call, and convertView is never reused.
			View view = View.inflate(getApplicationContext(),
					R.layout.question_item, null);
			TextView tv = (TextView) view.findViewById(R.id.question_item_tv);
			tv.setText(mTitles[position]);
			return view;
		}
	}
}
