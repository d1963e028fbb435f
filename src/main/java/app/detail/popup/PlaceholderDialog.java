/*
 * A Dialog subclass whose protected constructor passes a null context to Dialog.
 */
package app.detail.popup;

import android.app.Dialog;

public final class PlaceholderDialog extends Dialog {
	protected PlaceholderDialog() {
		super(null);
	}
}
