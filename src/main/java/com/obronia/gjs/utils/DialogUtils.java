/*
 * Builds and shows full-screen PopupWindow dialogs: confirm boxes with one or two buttons, a
 * text-entry box, loading spinners, a six-character password pad for transfers, a calendar picker
 * and a home advert. State lives in four static PopupWindow fields. Each show method first checks
 * its field and does nothing while that popup is still showing, so a second request is dropped
 * rather than stacked. Message dialogs share popupWindow and close through dismiss_dialog, CANCEL
 * or their own buttons; spinners, the password pad and the calendar share pd and close through
 * hide_loading_dialog, delayed tasks or their own handlers. Most button handlers dismiss before
 * calling back, and where no parent view is passed the Context is cast to Activity to anchor on
 * its decor view, so callers pass an Activity and call from the UI thread.
 */
package com.obronia.gjs.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obronia.gjs.R;
import com.obronia.gjs.account.SecurityAccountVerificationActivity;
import com.obronia.gjs.activity.AppData;
import com.obronia.gjs.activity.DoTransferActivity;
import com.obronia.gjs.activity.MenuActivity;
import com.obronia.gjs.activity.OpenAccountOfNJSActivity;
import com.obronia.gjs.activity.WebViewActivity;
import com.obronia.gjs.constanst.ConfigConstant;
import com.obronia.gjs.controller.HomeADController;
import com.obronia.gjs.fragment.ExchangeAccountLoginActivity;
import com.obronia.gjs.fragment.ExchangeData;
import com.obronia.gjs.view.calendar.CalendarView;
import com.obronia.gjs.view.calendar.OnSelectedChangedListener;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class DialogUtils {

	/**
	 * Shared backdrop-tap listener: it dismisses popupWindow and sjsConfirmPopup whenever they are
	 * non-null, so tapping the backdrop of either kind of dialog closes both.
	 */
	public static final cancel CANCEL = new cancel();
	private final static String TextView = null;
	/**
	 * Slot for the loading spinners, the transfer password pad and the calendar picker;
	 * hide_loading_dialog and the timeouts close whatever it holds at that moment.
	 */
	public static PopupWindow pd = null;
	/**
	 * Slot shared by every message, confirm and edit dialog; because each method that fills it
	 * returns early while it is showing, only one of these dialogs is on screen at a time.
	 */
	public static PopupWindow popupWindow = null;
	/**
	 * Separate slot for the home advert, so an advert and a message dialog are tracked
	 * independently.
	 */
	public static PopupWindow homeAD = null;
	/**
	 * Slot for the SJS confirmation popup, which CANCEL also closes.
	 */
	public static PopupWindow sjsConfirmPopup = null;
	/**
	 * Holds the timeout started by show_loading; hide_loading_dialog cancels it and clears the
	 * field so a finished spinner leaves no pending hide.
	 */
	private static Timer timer;
	/**
	 * Reset to true each time show_CalendarDialog builds a calendar.
	 */
	static boolean isFirstSetCalendar = true;

	/**
	 * Closes only the shared popupWindow; spinners in pd, the advert and the SJS popup are
	 * unaffected, and nothing happens when no dialog is showing.
	 */
	public static void dismiss_dialog() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.setFocusable(false);
			popupWindow.dismiss();
		}
	}

	/**
	 * Reports only on popupWindow, so it returns false while a spinner in pd, the advert or the
	 * SJS popup is up.
	 */
	public static boolean popIsShowing() {
		if (popupWindow != null && popupWindow.isShowing()) { return true; }
		return false;
	}

	/**
	 * Non-cancelable loading dialog titled with the R.string.wait text. It occupies popupWindow
	 * rather than pd, so dismiss_dialog closes it and hide_loading_dialog does not.
	 */
	public static void show_loading_dialog(Context context) {
		show_loading_dialog(context, context.getString(R.string.wait), false);
	}

	public static void show_loading_dialog(Context context, String title_text, boolean isCancelable) {
		if (popupWindow == null || !popupWindow.isShowing()) {
			View layout = LayoutInflater.from(context).inflate(R.layout.pop_dialog_layout, null);
			// Reuses the message-dialog layout as a spinner: the boxed background is applied,
			// content text and buttons are hidden and the loading image is shown.
			layout.findViewById(R.id.dialog_context_layout).setBackgroundResource(R.drawable.box);
			layout.findViewById(R.id.dialog_content_text).setVisibility(View.GONE);
			layout.findViewById(R.id.dialog_btn_layout).setVisibility(View.GONE);
			TextView title = (TextView) layout.findViewById(R.id.dialog_title_text);
			title.setText(title_text);
			ImageView img = (ImageView) layout.findViewById(R.id.dialog_loading_img);
			img.setVisibility(View.VISIBLE);

			popupWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT, true);
			// When cancelable, backdrop taps go to CANCEL and a background drawable is set; on
			// older Android releases a PopupWindow needs a background before the back key and
			// outside touches can dismiss it. Without this block only code, such as
			// dismiss_dialog, closes the spinner.
			if (isCancelable) {
				layout.findViewById(R.id.dialog_layout_view).setClickable(true);
				layout.findViewById(R.id.dialog_bg_view).setOnClickListener(CANCEL);
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
			}
			popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(),
					Gravity.CENTER, 0, 0);
		}
	}

	/**
	 * Callback for the button dialogs. onBtn1Click gets the typed text from show_edit_dialog and
	 * an empty string from every other dialog; onBtn2Click serves the second button, or the middle
	 * button of the quit dialog.
	 */
	public interface BtnClick_callback {
		void onBtn1Click(String content);

		void onBtn2Click();
	}

	/**
	 * Bound to the Looper of the thread that first initializes DialogUtils. It turns the message
	 * posted by MyTimeTask from the Timer thread into a hide_loading_dialog call on that Looper's
	 * thread; Integer.MAX_VALUE is simply the message code both sides match on.
	 */
	private static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case Integer.MAX_VALUE:
					hide_loading_dialog();
					break;
			}
		}
	};

	/**
	 * Runs on the Timer's own background thread, so instead of touching the popup it posts the
	 * Integer.MAX_VALUE message to mHandler.
	 */
	public static class MyTimeTask extends TimerTask {
		@Override
		public void run() {
			Message message = new Message();
			message.what = Integer.MAX_VALUE;
			mHandler.sendMessage(message);
		}
	}


	/**
	 * Quit confirmation with fixed content text and the layout's own button labels. Left calls
	 * onBtn1Click, middle calls onBtn2Click, and right has no case in the switch, so it only
	 * dismisses.
	 */
	public static void show_quit_dialog(Context context, final BtnClick_callback callBack) {
		if (popupWindow == null || !popupWindow.isShowing()) {
			View layout = LayoutInflater.from(context).inflate(R.layout.pop_dialog_layout, null);
			TextView content = (TextView) layout.findViewById(R.id.dialog_content_text);
			content.setText("退出");
			OnClickListener click = new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dismissing first frees popupWindow, so a callback that opens another dialog
					// passes the isShowing check instead of being ignored.
					popupWindow.dismiss();
					switch (v.getId()) {
					case R.id.dialog_left_btn:
						callBack.onBtn1Click("");
						break;
					case R.id.dialog_middle_btn:
						callBack.onBtn2Click();
						break;
					}
				}
			};
			layout.findViewById(R.id.dialog_left_btn).setOnClickListener(click);
			layout.findViewById(R.id.dialog_middle_btn).setOnClickListener(click);
			layout.findViewById(R.id.dialog_right_btn).setOnClickListener(click);
			// dialog_layout_view consumes its own taps while taps on dialog_bg_view go to CANCEL;
			// with the background drawable below, the dialog can also be closed without pressing a
			// button.
			layout.findViewById(R.id.dialog_layout_view).setClickable(true);
			layout.findViewById(R.id.dialog_bg_view).setOnClickListener(CANCEL);
			popupWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT, true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(),
					Gravity.CENTER, 0, 0);
		}
	}

	/**
	 * Two-button confirm with plain-text content: left calls onBtn1Click with an empty string,
	 * right calls onBtn2Click, and the middle button is hidden.
	 */
	public static void show_twoButton_dialog(Context context, String title, String content_text,
			String button1_text, String button2_text, final BtnClick_callback callBack) {
		if (popupWindow == null || !popupWindow.isShowing()) {
			View layout = LayoutInflater.from(context).inflate(R.layout.pop_dialog_layout, null);
			TextView titleTx = (TextView) layout.findViewById(R.id.dialog_title_text);
			titleTx.setText(title);
			// A null or empty title hides the title view; every dialog here that takes a title
			// follows the same rule.
			if (title == null || title.equals("")) {
				titleTx.setVisibility(View.GONE);
			}
			TextView content = (TextView) layout.findViewById(R.id.dialog_content_text);
			content.setText(content_text);
			layout.findViewById(R.id.dialog_middle_btn).setVisibility(View.GONE);
			OnClickListener click = new OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					switch (v.getId()) {
					case R.id.dialog_left_btn:
						callBack.onBtn1Click("");
						break;
					case R.id.dialog_right_btn:
						callBack.onBtn2Click();
						break;
					}
				}
			};

			Button button1 = (Button) layout.findViewById(R.id.dialog_left_btn);
			button1.setText(button1_text);
			button1.setOnClickListener(click);
			Button button2 = (Button) layout.findViewById(R.id.dialog_right_btn);
			button2.setText(button2_text);
			button2.setOnClickListener(click);
			layout.findViewById(R.id.dialog_layout_view).setClickable(true);
			layout.findViewById(R.id.dialog_bg_view).setOnClickListener(CANCEL);
			popupWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT, true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(),
					Gravity.CENTER, 0, 0);
		}
	}

	/**
	 * Two-button confirm whose content uses the caller's gravity, for example Gravity.LEFT for
	 * long multi-line text.
	 */
	public static void show_twoButton_dialog(Context context, String title, String content_text,
			int contentGravity, String button1_text, String button2_text, final BtnClick_callback callBack) {
		if (popupWindow == null || !popupWindow.isShowing()) {
			View layout = LayoutInflater.from(context).inflate(R.layout.pop_dialog_layout, null);
			TextView titleTx = (TextView) layout.findViewById(R.id.dialog_title_text);
			titleTx.setText(title);
			if (title == null || title.equals("")) {
				titleTx.setVisibility(View.GONE);
			}
			TextView content = (TextView) layout.findViewById(R.id.dialog_content_text);
			// Ten lines is the visible cap; ScrollingMovementMethod lets longer text scroll inside
			// that height instead of being cut off.
			content.setMaxLines(10);
			content.setGravity(contentGravity);
			content.setMovementMethod(ScrollingMovementMethod.getInstance());
			content.setText(content_text);
			layout.findViewById(R.id.dialog_middle_btn).setVisibility(View.GONE);
			OnClickListener click = new OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					switch (v.getId()) {
					case R.id.dialog_left_btn:
						callBack.onBtn1Click("");
						break;
					case R.id.dialog_right_btn:
						callBack.onBtn2Click();
						break;
					}
				}
			};

			Button button1 = (Button) layout.findViewById(R.id.dialog_left_btn);
			button1.setText(button1_text);
			button1.setOnClickListener(click);
			Button button2 = (Button) layout.findViewById(R.id.dialog_right_btn);
			button2.setText(button2_text);
			button2.setOnClickListener(click);
			layout.findViewById(R.id.dialog_layout_view).setClickable(true);
			layout.findViewById(R.id.dialog_bg_view).setOnClickListener(CANCEL);
			popupWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT, true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(),
					Gravity.CENTER, 0, 0);
		}
	}

	/**
	 * Styled two-button confirm: the content is parsed as HTML, and the title and both buttons
	 * take caller-chosen colors.
	 */
	public static void show_twoButton_dialog(Context context, String title, String content_text,
			int contentGravity, String button1_text, String button2_text, int titleColor, int btn1Color,
			int btn2Color, final BtnClick_callback callBack) {
		if (popupWindow == null || !popupWindow.isShowing()) {
			View layout = LayoutInflater.from(context).inflate(R.layout.pop_dialog_layout, null);
			TextView titleTx = (TextView) layout.findViewById(R.id.dialog_title_text);
			titleTx.setText(title);
			// A titleColor of -1 keeps the layout's color; -1 is also opaque white as a color int,
			// so white cannot be requested this way. Button colors have no such value and are
			// always applied.
			if (titleColor != -1) {
				titleTx.setTextColor(titleColor);
			}
			if (title == null || title.equals("")) {
				titleTx.setVisibility(View.GONE);
			}
			TextView contentTx = (TextView) layout.findViewById(R.id.dialog_content_text);
			contentTx.setMaxLines(10);
			contentTx.setGravity(contentGravity);
			contentTx.setMovementMethod(ScrollingMovementMethod.getInstance());
			// content_text must be non-null because replaceAll is called on it. Newlines become
			// <br /> since Html.fromHtml collapses raw line breaks: Line1, newline, Line2 becomes
			// Line1<br />Line2.
			String content = content_text.replaceAll("\n", "<br />");
			String string_marketPrice = context.getResources().getString(R.string.string_hint_marketprice);
			// Each occurrence of the string_hint_marketprice resource text is wrapped in small red
			// font tags before the HTML is parsed.
			if(content.contains(string_marketPrice)){
				content = content.replaceAll(string_marketPrice, "<font color='red'><small>"+string_marketPrice+"</small></font>");
			}
			contentTx.setText(Html.fromHtml(content));

			layout.findViewById(R.id.dialog_middle_btn).setVisibility(View.GONE);
			OnClickListener click = new OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					switch (v.getId()) {
					case R.id.dialog_left_btn:
						callBack.onBtn1Click("");
						break;
					case R.id.dialog_right_btn:
						callBack.onBtn2Click();
						break;
					}
				}
			};

			Button button1 = (Button) layout.findViewById(R.id.dialog_left_btn);
			button1.setText(button1_text);
			button1.setOnClickListener(click);
			Button button2 = (Button) layout.findViewById(R.id.dialog_right_btn);
			button2.setText(button2_text);
			button2.setOnClickListener(click);

			button1.setTextColor(btn1Color);
			button2.setTextColor(btn2Color);

			layout.findViewById(R.id.dialog_layout_view).setClickable(true);
			layout.findViewById(R.id.dialog_bg_view).setOnClickListener(CANCEL);
			popupWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT, true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(),
					Gravity.CENTER, 0, 0);
		}
	}

	/**
	 * Trade variant of the styled confirm: a 22sp title, 20sp button text, grey content, and an
	 * inline markup in which @ opens and # closes a black font span.
	 */
	public static void show_twoButton_Trade_dialog(Context context, String title, String content_text,
												   int contentGravity, String button1_text, String button2_text, int titleColor, int btn1Color,
												   int btn2Color, final BtnClick_callback callBack) {
		if (popupWindow == null || !popupWindow.isShowing()) {
			View layout = LayoutInflater.from(context).inflate(R.layout.pop_dialog_layout, null);
			TextView titleTx = (TextView) layout.findViewById(R.id.dialog_title_text);
			titleTx.setText(title);
			titleTx.setTextSize(22);
			if (titleColor != -1) {
				titleTx.setTextColor(titleColor);
			}
			if (title == null || title.equals("")) {
				titleTx.setVisibility(View.GONE);
			}
			TextView contentTx = (TextView) layout.findViewById(R.id.dialog_content_text);
			contentTx.setTextColor(context.getResources().getColor(R.color.color_grey));
			contentTx.setMaxLines(10);
			contentTx.setGravity(contentGravity);
			contentTx.setMovementMethod(ScrollingMovementMethod.getInstance());
			String content = content_text.replaceAll("\n", "<br />");
			String string_marketPrice = context.getResources().getString(R.string.string_hint_marketprice);
			if(content.contains(string_marketPrice)){
				content = content.replaceAll(string_marketPrice, "<font color='red'><small>"+string_marketPrice+"</small></font>");
			}

//			更改dialog中字体为黑色
			if(content.contains("@")){
				content = content.replaceAll("@","<font color='black'>");
			}

			if (content.contains("#")){
				content = content.replaceAll("#","</font>");
			}

			contentTx.setText(Html.fromHtml(content));


			layout.findViewById(R.id.dialog_middle_btn).setVisibility(View.GONE);
			OnClickListener click = new OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					switch (v.getId()) {
						case R.id.dialog_left_btn:
							callBack.onBtn1Click("");
							break;
						case R.id.dialog_right_btn:
							callBack.onBtn2Click();
							break;
					}
				}
			};

			Button button1 = (Button) layout.findViewById(R.id.dialog_left_btn);
			button1.setText(button1_text);
			button1.setOnClickListener(click);
			Button button2 = (Button) layout.findViewById(R.id.dialog_right_btn);
			button2.setText(button2_text);
			button2.setOnClickListener(click);

			button1.setTextColor(btn1Color);
			button2.setTextColor(btn2Color);
			button1.setTextSize(20);
			button2.setTextSize(20);

			layout.findViewById(R.id.dialog_layout_view).setClickable(true);
			layout.findViewById(R.id.dialog_bg_view).setOnClickListener(CANCEL);
			popupWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT, true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(),
					Gravity.CENTER, 0, 0);
		}
	}

	/**
	 * Two-button dialog that stays up after a tap: the callback runs and the caller must close it,
	 * for example with dismiss_dialog. No CANCEL listener or background drawable is set, so
	 * backdrop taps do nothing.
	 */
	public static void show_twoButton_noDismiss_dialog(Context context, String title, String content_text,
			int contentGravity, String button1_text, String button2_text, final BtnClick_callback callBack) {
		if (popupWindow == null || !popupWindow.isShowing()) {
			View layout = LayoutInflater.from(context).inflate(R.layout.pop_dialog_layout, null);
			TextView titleTx = (TextView) layout.findViewById(R.id.dialog_title_text);
			titleTx.setText(title);
			if (title == null || title.equals("")) {
				titleTx.setVisibility(View.GONE);
			}
			TextView content = (TextView) layout.findViewById(R.id.dialog_content_text);
			content.setMaxLines(10);
			content.setGravity(contentGravity);
			content.setMovementMethod(ScrollingMovementMethod.getInstance());
			content.setText(content_text);
			layout.findViewById(R.id.dialog_middle_btn).setVisibility(View.GONE);
			OnClickListener click = new OnClickListener() {
				@Override
				public void onClick(View v) {
					// With no dismiss here, a repeated tap calls the callback again.
					switch (v.getId()) {
					case R.id.dialog_left_btn:
						callBack.onBtn1Click("");
						break;
					case R.id.dialog_right_btn:
						callBack.onBtn2Click();
						break;
					}
				}
			};

			Button button1 = (Button) layout.findViewById(R.id.dialog_left_btn);
			button1.setText(button1_text);
			button1.setOnClickListener(click);
			Button button2 = (Button) layout.findViewById(R.id.dialog_right_btn);
			button2.setText(button2_text);
			button2.setOnClickListener(click);
			layout.findViewById(R.id.dialog_layout_view).setClickable(true);
			popupWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT, true);
			popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(),
					Gravity.CENTER, 0, 0);
		}
	}

	/**
	 * Text-entry dialog: the edit field replaces the content text. The left button dismisses and
	 * hands the typed text to onBtn1Click; the right button calls onBtn2Click and discards the
	 * text.
	 */
	public static void show_edit_dialog(Context context, String title, String button1_text, String button2_text,
			final BtnClick_callback callBack) {
		if (popupWindow == null || !popupWindow.isShowing()) {
			View layout = LayoutInflater.from(context).inflate(R.layout.pop_dialog_layout, null);
			TextView titleTx = (TextView) layout.findViewById(R.id.dialog_title_text);
			titleTx.setText(title);
			if (title == null || title.equals("")) {
				titleTx.setVisibility(View.GONE);
			}
			layout.findViewById(R.id.dialog_editText_layout).setVisibility(View.VISIBLE);
			layout.findViewById(R.id.dialog_content_text).setVisibility(View.GONE);
			layout.findViewById(R.id.dialog_middle_btn).setVisibility(View.GONE);
			final EditText edit = (EditText) layout.findViewById(R.id.dialog_editText);
			OnClickListener click = new OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					switch (v.getId()) {
					case R.id.dialog_left_btn:
						// The text is read at tap time, so the callback sees the field as it is
						// then, possibly an empty string.
						callBack.onBtn1Click(edit.getText().toString());
						break;
					case R.id.dialog_right_btn:
						callBack.onBtn2Click();
						break;
					}
				}
			};
			Button button1 = (Button) layout.findViewById(R.id.dialog_left_btn);
			button1.setText(button1_text);
			button1.setOnClickListener(click);
			Button button2 = (Button) layout.findViewById(R.id.dialog_right_btn);
			button2.setText(button2_text);
			button2.setOnClickListener(click);
			layout.findViewById(R.id.dialog_layout_view).setClickable(true);
			layout.findViewById(R.id.dialog_bg_view).setOnClickListener(CANCEL);
			popupWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT, true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(),
					Gravity.CENTER, 0, 0);
		}
	}

	/**
	 * One-button notice on the middle button with its own background. contentSize applies only
	 * when positive, so 0 keeps the layout's text size. The button dismisses and then calls
	 * onBtn1Click with an empty string.
	 */
	public static void show_oneButton_dialog(Context context, String title, String content_text,
			float contentSize, String button_text, final BtnClick_callback callBack) {
		if (popupWindow == null || !popupWindow.isShowing()) {
			View layout = LayoutInflater.from(context).inflate(R.layout.pop_dialog_layout, null);
			TextView titleTx = (TextView) layout.findViewById(R.id.dialog_title_text);
			titleTx.setText(title);
			if (title == null || title.equals("")) {
				titleTx.setVisibility(View.GONE);
			}
			TextView contextTx = (TextView) layout.findViewById(R.id.dialog_content_text);
			contextTx.setText(content_text);
			if (contentSize > 0) {
				contextTx.setTextSize(contentSize);
			}

			layout.findViewById(R.id.dialog_left_btn).setVisibility(View.GONE);
			layout.findViewById(R.id.dialog_right_btn).setVisibility(View.GONE);
			Button button1 = (Button) layout.findViewById(R.id.dialog_middle_btn);
			button1.setBackgroundResource(R.drawable.dialog_onebutton_bg);
			button1.setText(button_text);
			button1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					callBack.onBtn1Click("");
				}
			});

			layout.findViewById(R.id.dialog_layout_view).setClickable(true);
			layout.findViewById(R.id.dialog_bg_view).setOnClickListener(CANCEL);
			popupWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT, true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(),
					Gravity.CENTER, 0, 0);
		}
	}

	/**
	 * One-button notice like the one above, but with a caller-chosen button text color and the
	 * layout's content size.
	 */
	public static void show_oneButton_dialog(Context context, String title, String content_text,
			String button_text, int btnColor, final BtnClick_callback callBack) {
		if (popupWindow == null || !popupWindow.isShowing()) {
			View layout = LayoutInflater.from(context).inflate(R.layout.pop_dialog_layout, null);
			TextView titleTx = (TextView) layout.findViewById(R.id.dialog_title_text);
			titleTx.setText(title);
			if (title == null || title.equals("")) {
				titleTx.setVisibility(View.GONE);
			}
			TextView contextTx = (TextView) layout.findViewById(R.id.dialog_content_text);
			contextTx.setText(content_text);
			layout.findViewById(R.id.dialog_left_btn).setVisibility(View.GONE);
			layout.findViewById(R.id.dialog_right_btn).setVisibility(View.GONE);
			Button button1 = (Button) layout.findViewById(R.id.dialog_middle_btn);
			button1.setBackgroundResource(R.drawable.dialog_onebutton_bg);
			button1.setText(button_text);
			button1.setTextColor(btnColor);
			button1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					callBack.onBtn1Click("");
				}
			});
			layout.findViewById(R.id.dialog_layout_view).setClickable(true);
			layout.findViewById(R.id.dialog_bg_view).setOnClickListener(CANCEL);
			popupWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT, true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(),
					Gravity.CENTER, 0, 0);
		}
	}

	/**
	 * One-button notice that only its button closes: with no CANCEL listener or background
	 * drawable, backdrop taps do nothing. The button still dismisses before calling onBtn1Click.
	 */
	public static void show_oneButton_nodismiss_dialog(Context context, String title, String content_text,
			String button_text, final BtnClick_callback callBack) {
		if (popupWindow == null || !popupWindow.isShowing()) {
			View layout = LayoutInflater.from(context).inflate(R.layout.pop_dialog_layout, null);
			TextView titleTx = (TextView) layout.findViewById(R.id.dialog_title_text);
			titleTx.setText(title);
			if (title == null || title.equals("")) {
				titleTx.setVisibility(View.GONE);
			}
			TextView contextTx = (TextView) layout.findViewById(R.id.dialog_content_text);
			contextTx.setText(content_text);
			layout.findViewById(R.id.dialog_left_btn).setVisibility(View.GONE);
			layout.findViewById(R.id.dialog_right_btn).setVisibility(View.GONE);
			Button button1 = (Button) layout.findViewById(R.id.dialog_middle_btn);
			button1.setBackgroundResource(R.drawable.dialog_onebutton_bg);
			button1.setText(button_text);
			button1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					callBack.onBtn1Click("");
				}
			});
			layout.findViewById(R.id.dialog_layout_view).setClickable(true);
			popupWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT, true);
			popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(),
					Gravity.CENTER, 0, 0);
		}
	}

	/**
	 * Same as the previous method, with the content capped at ten scrollable lines and aligned by
	 * contentGravity.
	 */
	public static void show_oneButton_nodismiss_dialog(Context context, String title, String content_text,
			int contentGravity, String button_text, final BtnClick_callback callBack) {
		if (popupWindow == null || !popupWindow.isShowing()) {
			View layout = LayoutInflater.from(context).inflate(R.layout.pop_dialog_layout, null);
			TextView titleTx = (TextView) layout.findViewById(R.id.dialog_title_text);
			titleTx.setText(title);
			if (title == null || title.equals("")) {
				titleTx.setVisibility(View.GONE);
			}
			TextView content = (TextView) layout.findViewById(R.id.dialog_content_text);
			content.setMaxLines(10);
			content.setGravity(contentGravity);
			content.setMovementMethod(ScrollingMovementMethod.getInstance());
			content.setText(content_text);
			layout.findViewById(R.id.dialog_left_btn).setVisibility(View.GONE);
			layout.findViewById(R.id.dialog_right_btn).setVisibility(View.GONE);
			Button button1 = (Button) layout.findViewById(R.id.dialog_middle_btn);
			button1.setBackgroundResource(R.drawable.dialog_onebutton_bg);
			button1.setText(button_text);
			button1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					callBack.onBtn1Click("");
				}
			});
			layout.findViewById(R.id.dialog_layout_view).setClickable(true);
			popupWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT, true);
			popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(),
					Gravity.CENTER, 0, 0);
		}
	}

	/**
	 * Button-less notice that closes itself after time seconds: time 3 posts the dismissal 3 *
	 * 1000 = 3000 ms later. The Handler is created on the calling thread, which therefore needs a
	 * Looper.
	 */
	public static void show_autoDismiss_dialog(Context context, String title, String text, int time) {
		if (popupWindow == null || !popupWindow.isShowing()) {
			View layout = LayoutInflater.from(context).inflate(R.layout.pop_dialog_layout, null);
			layout.findViewById(R.id.dialog_context_layout).setBackgroundResource(R.drawable.box);
			layout.findViewById(R.id.dialog_btn_layout).setVisibility(View.GONE);
			TextView titleTx = (TextView) layout.findViewById(R.id.dialog_title_text);
			titleTx.setText(title);
			if (title == null || title.equals("")) {
				titleTx.setVisibility(View.GONE);
			}
			TextView content = (TextView) layout.findViewById(R.id.dialog_content_text);
			content.setText(text);
			popupWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT, true);
			popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(),
					Gravity.CENTER, 0, 0);
			new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							// popupWindow is read when the delay ends, not captured now, so if
							// this notice was closed and another dialog took the slot meanwhile,
							// that dialog is the one dismissed.
							popupWindow.dismiss();
						}
					}, time * 1000);
		}
	}

	/**
	 * Wraps a caller-built view in a full-screen popup in the popupWindow slot. isCancelable only
	 * sets the background drawable, so any tap-to-close wiring must live in the caller's view.
	 */
	public static void show_view_dialog(Context context, View layout, boolean isCancelable) {
		if (popupWindow == null || !popupWindow.isShowing()) {
			popupWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT, true);
			if (isCancelable) {
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
			}
			popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(),
					Gravity.CENTER, 0, 0);
		}
	}

	/**
	 * Closes whatever pd holds (spinner, password pad or calendar) and cancels the show_loading
	 * timeout so it cannot fire later. popupWindow is not touched, and exceptions are printed and
	 * swallowed.
	 */
	public static void hide_loading_dialog() {
		try
        {
            if (timer != null)
            {
                timer.cancel();
                timer = null;
            }
            if (pd != null && pd.isShowing())
            {
                pd.dismiss();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }	
	
	}

	/**
	 * Spinner in pd with an automatic hide. timeout is in milliseconds: 3000 hides after three
	 * seconds, and 0 or less falls back to 15000 ms. A non-null parent anchors the popup, so the
	 * Activity cast is needed only without it.
	 */
	public static void show_loading(Context context, View parent, final int timeout,
			boolean needBG, boolean cancel) {
		try {
			if (pd == null || !pd.isShowing()) {
				View layout = LayoutInflater.from(context).inflate(R.layout.pop_loading_layout, null);
				if (needBG) {
					// needBG tints the whole popup with transparent_black; otherwise the layout's
					// own background shows.
					layout.setBackgroundColor(context.getResources().getColor(R.color.transparent_black));
				}
				pd = new PopupWindow(layout, LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT, true);
				if (cancel) {
					pd.setBackgroundDrawable(new BitmapDrawable());
				}
				if (parent != null) {
					pd.showAtLocation(parent, Gravity.CENTER, 0, 0);
				} else {
					pd.showAtLocation(((Activity) context).getWindow().getDecorView(),
							Gravity.CENTER, 0, 0);
				}
				// A fresh Timer goes in the static field each time, so hide_loading_dialog can
				// cancel the pending hide when the spinner is closed early.
				timer = new Timer();
				if(timeout>0){
					timer.schedule(new MyTimeTask(), timeout);
				}else{
					timer.schedule(new MyTimeTask(), 15000);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Spinner variant whose time is in seconds: 5 gives 5 * 1000 = 5000 ms, and 0 or less gives 15
	 * * 1000 = 15000 ms. The hide is posted through a Handler on the calling thread rather than
	 * run from the Timer.
	 */
	public static void show_loading_autodismiss(Context context, View parent, final int time,
			boolean needBG, boolean cancel) {
		try {
			if (pd == null || !pd.isShowing()) {
				View layout = LayoutInflater.from(context).inflate(R.layout.pop_loading_layout, null);
				if (needBG) {
					layout.setBackgroundColor(context.getResources().getColor(R.color.transparent_black));
				}
				pd = new PopupWindow(layout, LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT, true);
				if (cancel) {
					pd.setBackgroundDrawable(new BitmapDrawable());
				}
				if (parent != null) {
					pd.showAtLocation(parent, Gravity.CENTER, 0, 0);
				} else {
					pd.showAtLocation(((Activity) context).getWindow().getDecorView(),
							Gravity.CENTER, 0, 0);
				}
				timer = new Timer();
				final int delayMillis;

				if(time>0){
					delayMillis = time*1000;
				}else{
					delayMillis = 15*1000;
				}

				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// The check skips the dismiss when pd was already closed, but a different
						// popup placed in pd since then is closed instead.
						if (pd != null && pd.isShowing()) {
							pd.dismiss();
						}
					}
				}, delayMillis);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * SJS confirmation in its own slot. The left button sets AppData.readSJSaccount to true,
	 * dismisses, opens the string_openaccount_sjs page in WebViewActivity and logs a
	 * SJSOpenAccountBtn statistics event; the close icon only dismisses.
	 */
	public static void showSJSconfirmDialog(final Context context) {
		if (sjsConfirmPopup == null || !sjsConfirmPopup.isShowing()) {
			View layout = LayoutInflater.from(context).inflate(R.layout.sjs_confirm_dialog, null);
			Button button1 = (Button) layout.findViewById(R.id.dialog_left_btn);
			button1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					AppData.readSJSaccount = true;
					sjsConfirmPopup.dismiss();
					WebViewActivity.showWebView(context, ConfigConstant.OPEN_ACCOUNT_SJS_URL,
							context.getResources().getString(R.string.string_openaccount_sjs),
							context.getResources().getString(R.string.string_return), true);
					StatisticsUtils.statisticAction(context, "SJSOpenAccountBtn");
				}
			});
			ImageView button2 = (ImageView) layout.findViewById(R.id.sjs_confirm_close);
			button2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					sjsConfirmPopup.dismiss();
				}
			});
			layout.findViewById(R.id.dialog_layout_view).setClickable(true);
			// Backdrop taps go to the shared CANCEL, which also dismisses popupWindow if a message
			// dialog is up.
			layout.findViewById(R.id.dialog_bg_view).setOnClickListener(CANCEL);
			sjsConfirmPopup = new PopupWindow(layout, LayoutParams.MATCH_PARENT,
								LayoutParams.MATCH_PARENT, true);
			sjsConfirmPopup.setBackgroundDrawable(new BitmapDrawable());
			sjsConfirmPopup.showAtLocation(((Activity) context).getWindow().getDecorView(),
					Gravity.CENTER, 0, 0);
		}
	}

	/**
	 * Implementation behind CANCEL. It closes both shared slots whichever dialog owns the tapped
	 * backdrop, and never touches pd or homeAD.
	 */
	private static class cancel implements OnClickListener {
		@Override
		public void onClick(View v) {
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			if (sjsConfirmPopup != null) {
				sjsConfirmPopup.dismiss();
			}
		}
	}

	/**
	 * Submit spinner in pd with no timeout; it stays until hide_loading_dialog closes it. cancel
	 * only adds the background drawable.
	 */
	public static void show_submit_loading(Context context, View parent, String hintText,
			boolean cancel) {
		try {
			if (pd == null || !pd.isShowing()) {
				View layout = LayoutInflater.from(context).inflate(R.layout.pop_submit_loading_layout,
						null);
				pd = new PopupWindow(layout, LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT, true);
				if (cancel) {
					pd.setBackgroundDrawable(new BitmapDrawable());
				}
				if (parent != null) {
					pd.showAtLocation(parent, Gravity.CENTER, 0, 0);
				} else {
					pd.showAtLocation(((Activity) context).getWindow().getDecorView(),
							Gravity.CENTER, 0, 0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Six-character funds-password pad in pd. isNJS picks the title; transferType 0 labels the
	 * amount as a transfer in and any other value as a transfer out; money follows a ￥ sign, so
	 * 100.00 shows as ￥100.00.
	 */
	@SuppressWarnings("ResourceType")
	public static void show_Transfer_Comfirm(final Context context, View parent, boolean isNJS,
			int transferType, String money, boolean cancel, final TransferConfirmDialog callback) {
		try {
			if (pd == null || !pd.isShowing()) {
				LayoutInflater inflater = LayoutInflater.from(context);
				View layout = inflater.inflate(R.layout.pop_dialog_transfer_layout, null);
				LinearLayout closeBtn = (LinearLayout) layout.findViewById(R.id.dialog_btn_close);
				TextView titleTx = (TextView) layout.findViewById(R.id.dialog_title_text);
				TextView transferTypeTx = (TextView) layout.findViewById(R.id.dialog_transfer_type);
				TextView transferMoneyTx = (TextView) layout.findViewById(R.id.dialog_transfer_amount);
				final EditText transferInput = (EditText) layout.findViewById(R.id.dialog_passwd_et);
				layout.findViewById(R.id.dialog_layout_view).setClickable(true);
				// The backdrop tap and the close button both dismiss pd and hide the keyboard
				// without calling the callback.
				layout.findViewById(R.id.dialog_bg_view).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						pd.dismiss();
						CommonFunc.closeKeyBoard(context, transferInput);
					}
				});
				final ImageView point1 = (ImageView) layout.findViewById(R.id.dialog_image_1);
				final ImageView point2 = (ImageView) layout.findViewById(R.id.dialog_image_2);
				final ImageView point3 = (ImageView) layout.findViewById(R.id.dialog_image_3);
				final ImageView point4 = (ImageView) layout.findViewById(R.id.dialog_image_4);
				final ImageView point5 = (ImageView) layout.findViewById(R.id.dialog_image_5);
				final ImageView point6 = (ImageView) layout.findViewById(R.id.dialog_image_6);
				// The six dots mirror how many characters are typed; the EditText itself holds the
				// text.
				final ImageView[] imgs = { point1, point2, point3, point4, point5, point6 };
				closeBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						pd.dismiss();
						CommonFunc.closeKeyBoard(context, transferInput);
					}
				});
				if (isNJS) {
					titleTx.setText(context.getString(R.string.string_transfer_input_njs_funds_passwd));
				} else {
					titleTx.setText(context.getString(R.string.string_transfer_input_sjs_funds_passwd));
				}
				if (transferType == 0) {
					transferTypeTx.setText(context.getString(R.string.string_transfer_in_amount));
				} else {
					transferTypeTx.setText(context.getString(R.string.string_transfer_out_amount));
				}
				transferMoneyTx.setText(new StringBuilder("￥").append(money).toString());
				transferInput.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						// Dots with an index below the length are shown and the rest hidden:
						// length 3 shows dots 0, 1 and 2 and hides 3, 4 and 5.
						int inputLength = s.length();
						for (int i = 0; i < imgs.length; i++) {
							if (i <= inputLength - 1) {
								imgs[i].setVisibility(View.VISIBLE);
							} else {
								imgs[i].setVisibility(View.INVISIBLE);
							}
						}
						// At six characters the field is disabled so no more text arrives, pd is
						// dismissed and exactly the first six characters go to inputComplete; a
						// pasted eight-character string also passes only its first six.
						if (inputLength >= 6) {
							transferInput.setEnabled(false);
							pd.dismiss();
							callback.inputComplete(s.subSequence(0, 6).toString());
							CommonFunc.closeKeyBoard(context, transferInput);
						}
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

					@Override
					public void afterTextChanged(Editable s) {}
				});
				pd = new PopupWindow(layout, LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT, true);
				if (cancel) {
					pd.setBackgroundDrawable(new BitmapDrawable());
				}
				// ADJUST_RESIZE resizes the popup when the soft keyboard appears instead of the
				// keyboard covering it.
				pd.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				if (parent != null) {
					pd.showAtLocation(parent, Gravity.CENTER, 0, 0);
				} else {
					pd.showAtLocation(((Activity) context).getWindow().getDecorView(),
							Gravity.CENTER, 0, 0);
				}
				// After a 500 ms delay, on a Timer thread, the field is made focusable and the
				// soft keyboard is requested for it.
				new Timer().schedule(new TimerTask() {
					@Override
					public void run() {
						transferInput.setFocusable(true);
						InputMethodManager inputMethodManager = (InputMethodManager) context
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						inputMethodManager.showSoftInput(transferInput, 2);
					}
				}, 500);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Caller interface for the password pad; inputComplete receives the six-character password.
	 */
	public interface TransferConfirmDialog {
		void closeDialog();

		void inputComplete(String passwd);
	}

	/**
	 * Toggles a month calendar in pd: if anything is showing in pd it is only dismissed. Otherwise
	 * a calendar is built with selectedCalendar preselected, or today when it is null. With a
	 * parent the popup drops down 10 px below it, and parent stays selected until dismissal.
	 */
	public static void show_CalendarDialog(final Context context, final View parent, String hintText,
			boolean cancel, final Calendar selectedCalendar, final OnSelectedChangedListener onSelectedChangedListener) {
		try {
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			} else {
				LayoutInflater inflater = LayoutInflater.from(context);
				View layout = inflater.inflate(R.layout.dialog_calendar_layout, null);
				layout.setBackgroundColor(context.getResources().getColor(R.color.transparent_black));
				CalendarView monthCalendar =(CalendarView) layout.findViewById(R.id.dialog_month);
				if (selectedCalendar!=null){
					monthCalendar.setSelectedDate(selectedCalendar);
				} else {
					Calendar instance = Calendar.getInstance();
					monthCalendar.setSelectedDate(instance);
				}
				isFirstSetCalendar = true;
				monthCalendar.setSelectedChangedListener( new OnSelectedChangedListener() {
					@Override
					public void onSelectedChanged(Calendar newDate, boolean selected) {
						// Only selection events are forwarded; the caller's listener runs before
						// pd is dismissed, and deselection events are ignored.
						if (selected){
							onSelectedChangedListener.onSelectedChanged(newDate, selected);
							pd.dismiss();
						}
					}
				});
				pd = new PopupWindow(layout, LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT, true);

				if (cancel) {
					pd.setBackgroundDrawable(new BitmapDrawable());
				}

				// Clears parent's selected state on every dismissal path, whether by a selection,
				// the back key or a later toggle call.
				pd.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						if(parent!=null){
							parent.setSelected(false);
						}
					}
				});
				if (parent != null) {
					pd.showAsDropDown(parent, 0, 0+10);
					parent.setSelected(true);
				} else {
					pd.showAtLocation(((Activity) context).getWindow().getDecorView(),
							Gravity.CENTER, 0, 0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the home advert only if none is showing, advertPic is non-empty, and jumpUrl or
	 * panelName is non-empty. The image is sized in proportion to the screen and loaded through
	 * VolleyUtil; tapping it sets HomeADController.closeAD, dismisses and routes by type.
	 */
	public static void showHomeAD(Context context, final int type, String advertPic, final String jumpUrl, final String panelName) {
		if ((homeAD == null || !homeAD.isShowing())&& !TextUtils.isEmpty(advertPic)
				&& (!TextUtils.isEmpty(jumpUrl) || !TextUtils.isEmpty(panelName))){
			View layout = LayoutInflater.from(context).inflate(R.layout.home_ad_dialog, null);
			final Context mContext = context;
			ImageView image = (ImageView)layout.findViewById(R.id.dialog_layout_view);
			RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) image.getLayoutParams();
			// Integer arithmetic, multiplying before dividing: a 1920 x 1080 screen gives
			// 1920*1290/2208 = 1121 px high and 1080*960/1242 = 834 px wide, with fractions
			// dropped.
			para.height = MenuActivity.screenHeight*1290/2208;
			para.width = MenuActivity.screenWidth*960/1242;
			image.setLayoutParams(para);
			VolleyUtil.requestImage(image, advertPic, 0, 0);
			layout.findViewById(R.id.dialog_layout_close).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					homeAD.dismiss();
				}
			});

			layout.findViewById(R.id.dialog_layout_view).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					HomeADController.closeAD = true;
					homeAD.dismiss();
					// type 0 opens jumpUrl in WebViewActivity, type 1 routes on panelName, and any
					// other type only closes the advert. Type 1 needs a non-null panelName, since
					// a switch on a null String throws NullPointerException.
					if (type==0){
						WebViewActivity.showWebView(mContext, jumpUrl,"",mContext.getResources().getString(R.string.string_return),false);
					} else if (type==1){
						Intent nExIntent = new Intent(mContext, OpenAccountOfNJSActivity.class);
						// notLogged only closes the advert, loginUser opens
						// OpenAccountOfNJSActivity, goldUser calls MenuActivity's showTrade, and
						// accountUser picks a screen from the NJS account state.
						switch (panelName) {
							case "notLogged":
								break;
							case "loginUser":
								mContext.startActivity(nExIntent);
								break;
							case  "goldUser":
								MenuActivity.getInstance().showTrade(true);
								break;
							case  "accountUser":
								// If ExchangeData.NJSAccount is null the intent keeps
								// OpenAccountOfNJSActivity as its target. Otherwise a gesture set
								// for NJS leads to SecurityAccountVerificationActivity when
								// NJSLock is true and DoTransferActivity when not; without a
								// gesture, NJSLogin picks DoTransferActivity or
								// ExchangeAccountLoginActivity.
								if (ExchangeData.NJSAccount != null) {
									if (MD5Utils.hasGesture("NJS", mContext)) {
										if (ExchangeData.NJSLock) {
											/** 本地密码解锁界面 */
											nExIntent.setClass(mContext, SecurityAccountVerificationActivity.class);
										} else {
											/** 手势解锁后，不需要登录，直接显示出金额界面 */
											nExIntent.setClass(mContext, DoTransferActivity.class);
											nExIntent.putExtra("exchange", true);
										}
									} else {
										if (ExchangeData.NJSLogin) {
											/** 显示出金额界面 */
											nExIntent.setClass(mContext, DoTransferActivity.class);
											nExIntent.putExtra("exchange", true);
										} else {
											/** 需要登录账号界面 */
											nExIntent.setClass(mContext,ExchangeAccountLoginActivity.class);
										}
									}
								}
								// 转账界面
								nExIntent.putExtra("echange_name", "NJS");
								// These extras are added whichever target was chosen above,
								// including the OpenAccountOfNJSActivity fallback.
								nExIntent.putExtra("exchange_bool", true);
								nExIntent.putExtra("turn_mode", "turn_transfer");
								mContext.startActivity(nExIntent);
								break;
						}
					}
				}
			});
			layout.findViewById(R.id.dialog_layout_view).setClickable(true);
			homeAD = new PopupWindow(layout, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT, true);
			// No backdrop listener is wired for the advert; the close view and the image handle
			// taps, and the background drawable lets the back key dismiss on releases that need
			// one.
			homeAD.setBackgroundDrawable(new BitmapDrawable());
			homeAD.showAtLocation(((Activity) context).getWindow().getDecorView(),
					Gravity.CENTER, 0, 0);
		}
	}
}
