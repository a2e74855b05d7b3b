/*
 * Defines the callbacks clients pass to CBFramework.addListener; the base interface has no
 * methods, and each nested interface groups one kind of event: custom, startup results, menu,
 * network or session.
 */
package com.lanvelix.cbframework;

import android.os.Bundle;

import java.util.List;

import org.dom4j.Element;

public interface CBFrameworkListener {

	public interface CustomEventListener extends CBFrameworkListener {

		public abstract void onCustomEvent(final int customEventCode, final int actionCode, final Bundle data1,
				final Object data2);
	}

	/**
	 * One callback per startup stage, each told whether that stage succeeded.
	 */
	public interface InitResultListener extends CBFrameworkListener {

		public abstract void onDataPrepareResult(final boolean result);

		public abstract void onHandshakeResult(final boolean result);

		public abstract void onManifestCheckResult(final boolean result);

		public abstract void onMeunUpdateResult(final boolean result);
	}

	public interface MenuEventListener extends CBFrameworkListener {

		public abstract void onMenuAction(final int menuActionType, final Element menuNode);

		public abstract void onMenuDataChange(final List<Element> newMenu);

		public abstract void onMenuReady(final Element menu);
	}

	public interface NetEventListener extends CBFrameworkListener {

		public abstract void onNetStateChange(int stateCode);
	}

	public interface SessionEventListener extends CBFrameworkListener {

		public abstract void onSessionEvent(final int actionCode, final Object data);
	}
}
