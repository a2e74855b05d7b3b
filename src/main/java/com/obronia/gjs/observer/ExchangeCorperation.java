package com.obronia.gjs.observer;

import com.obronia.gjs.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 品种期货变更
 *
 */

public class ExchangeCorperation {
    /**
     * Process-wide registry: the observer list, the instance and the last cfid are all static, so
     * every caller shares one state.
     */
    private static String TAG = ExchangeCorperation.class.getName();
    private static List<ExChangeObserver> observers = new ArrayList<ExChangeObserver>();
    private static ExchangeCorperation instance = null;

    private static int mCfid;

    /**
     * Lazy, unsynchronized creation; callers are expected to use it from one thread. The list is
     * cleared only on the first creation, so observers attached earlier through no instance are
     * dropped.
     */
    public static ExchangeCorperation getInstance() {
        if (instance == null) {
            observers.clear();
            instance = new ExchangeCorperation();
        }
        return instance;
    }

    /**
     * The cfid is stored before the broadcast so the per-observer log line shows the value being
     * sent.
     */
    public void notifyUpdate(int cfid, boolean isEditMode) {
        mCfid = cfid;
        notifyObservers(cfid, isEditMode);
    }

    /**
     * No duplicate check: attaching the same observer twice makes it receive every update twice.
     */
    public void attach(ExChangeObserver observer) {
        observers.add(observer);
        LogUtil.e(TAG, "attach " + observers.size());
    }

    /**
     * Removes only the first matching entry; any exception is swallowed, so a failed detach leaves
     * the list unchanged without notice.
     */
    public void detach(ExChangeObserver observer) {
        try {
            observers.remove(observer);
            LogUtil.e(TAG, "detach " + observers.size());
        } catch (Exception e) {

        }
    }

    /**
     * Each observer is called in its own try, so an exception from one observer is logged and the
     * others still receive the update. The loop runs over a copy, so attaching or detaching during
     * the loop does not end it.
     */
    protected void notifyObservers(int cfid, boolean isEditMode) {
        LogUtil.e(TAG, "size " + observers.size());
        for (ExChangeObserver observer : new ArrayList<ExChangeObserver>(observers)) {
            try {
                observer.update(this, cfid, isEditMode);
                LogUtil.e(TAG, "update " + mCfid + " " + cfid);
            } catch (Exception e) {
                LogUtil.e(TAG, "update failed " + e);
            }
        }
    }

}
