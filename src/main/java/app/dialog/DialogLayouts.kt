package app.dialog

object DialogLayouts {
    val base = R.layout.dialog_base
    val message = R.layout.dialog_message
}
