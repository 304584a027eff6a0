// Stand-in for XUI's DialogAction (com.xuexiang.xui.widget.dialog.materialdialog), which no registry serves.
package com.xuexiang.xui.widget.dialog.materialdialog;

/**
 * The button of a {@link MaterialDialog} that was clicked.
 */
public enum DialogAction {
    POSITIVE,
    NEUTRAL,
    NEGATIVE
}
