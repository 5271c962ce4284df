package com.peltenex.TicTacToe

import android.content.DialogInterface

/**
 * A dismiss listener for our alerts.
 */
internal object OkDismissListener : DialogInterface.OnClickListener {
	/**
	 * Holds no state, so this one object serves as the OK handler for every alert.
	 */
	override fun onClick(dialog: DialogInterface, which: Int) {
		dialog.dismiss()
	}
}
