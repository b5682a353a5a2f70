/*
 * A single no-argument callback signalling that a temporary resource save succeeded.
 */
package com.zenvavan.appeditor.callback;

public interface SaveResourceTempComplete {

	public void onSaveResourceTempSuccess();
}
