// Stand-in for material-dialogs' DialogAction: which of the dialog's buttons was clicked.
package com.afollestad.materialdialogs;

public enum DialogAction {
    POSITIVE,
    NEUTRAL,
    NEGATIVE
}
