package app.dialog

object DialogIds {
    val positiveButton = R.id.positiveButton
    val negativeButton = R.id.negativeButton
    val neutralButton = R.id.neutralButton
    val tableLayout = R.id.tableLayout
    val scrollView = R.id.scrollView
    val toolbar = R.id.toolbar
    val contentContainer = R.id.contentContainer
    val messageView = R.id.messageView
}
