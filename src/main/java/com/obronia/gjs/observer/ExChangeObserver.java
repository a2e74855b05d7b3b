/*
 * Receives each cfid and edit-mode update that ExchangeCorperation broadcasts to attached
 * observers.
 */
package com.obronia.gjs.observer;

public interface ExChangeObserver {

    void update(ExchangeCorperation exchangeCorperation, int cfid, boolean isEditMode);
}
