/*
 * Pages an ImageIndicatorView's pager forward on a timer, using a Handler that posts its next
 * message to itself. loop posts the first message after startMils. Each handled message moves the
 * pager one page forward, or back to page 0 after the last page, and posts the next message after
 * intevalMils. The chain stops without posting again when broadcasting is disabled or the wrap
 * count reaches broadcastTimes; -1 means no limit.
 */
package com.obronia.gjs.customview.imageautoplay;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 自动播放管理器
 */
public class AutoPlayManager {

	private static final int LEFT = 1;
	private static final int RIGHT = 0;
	private static final int DEFAULT_TIMES = -1;
	private static final long DEFAULT_STARTMILS = 2000l;
	private static final long DEFAULT_INTEVALMILS = 3000l;

	private boolean broadcastEnable = false;
	private long startMils = DEFAULT_STARTMILS;
	private long intevalMils = DEFAULT_INTEVALMILS;
	private int direction = RIGHT;
	private int broadcastTimes = DEFAULT_TIMES;// 播放次数
	/**
	 * Counts the jumps from the last page back to page 0, that is, the completed passes.
	 */
	private int timesCount = 0;
	private Handler broadcastHandler = null;
	private ImageIndicatorView mImageIndicatorView = null;// 核心组件

	public AutoPlayManager(ImageIndicatorView indicatorView) {
		mImageIndicatorView = indicatorView;
		broadcastHandler = new BroadcastHandler(this);
	}

	public void setBroadcastTimeIntevel(long mStartMils, long mIntevalMils) {
		startMils = mStartMils;
		intevalMils = mIntevalMils;
	}

	public void setBroadcastEnable(boolean mBroadcastEable) {
		broadcastEnable = mBroadcastEable;
	}

	public void setBroadCastTimes(int times) {
		broadcastTimes = times;
	}

	public void loop() {
		broadcastHandler.sendEmptyMessageDelayed(0, startMils);
	}

	private static class BroadcastHandler extends Handler {

		/**
		 * The weak reference lets the manager be collected while messages are still pending.
		 * Messages that arrive after that are dropped.
		 */
		private final WeakReference<AutoPlayManager> autoBrocastManagerRef;

		public BroadcastHandler(AutoPlayManager autoBrocastManager) {
			autoBrocastManagerRef = new WeakReference<AutoPlayManager>(
					autoBrocastManager);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			AutoPlayManager autoBrocastManager=autoBrocastManagerRef.get();
			if(autoBrocastManager!=null){
				autoBrocastManager.handleMessage(msg);
			}
		}
		
	}
	protected void handleMessage(Message msg) {
		// Example: with broadcastTimes 2 and three pages, the pager goes 0,1,2,0,1,2,0 and
		// timesCount reaches 2 at the second wrap. The next message returns here without posting
		// another, which ends the chain; a later loop call is needed to start it again.
		if (!broadcastEnable || (broadcastTimes != DEFAULT_TIMES && timesCount >= broadcastTimes)) {
			return;
		}
		direction=RIGHT;
		if (mImageIndicatorView.getCurrentIndex() < (mImageIndicatorView
				.getTotalCount() - 1)) {
			mImageIndicatorView.getViewPager().setCurrentItem(
					mImageIndicatorView.getCurrentIndex() + 1, true);
		} else if (mImageIndicatorView.getCurrentIndex() == (mImageIndicatorView
				.getTotalCount() - 1)) {
			mImageIndicatorView.getViewPager().setCurrentItem(0, true);
			timesCount++;
		}
		// If the current index is past the last page, neither branch moves the pager, but the next
		// tick is still posted.
		broadcastHandler.sendEmptyMessageDelayed(1, intevalMils);
	}
}
