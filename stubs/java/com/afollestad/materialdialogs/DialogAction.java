// Stands in for com.afollestad.materialdialogs.DialogAction (Material Dialogs): the button a callback answers for.
package com.afollestad.materialdialogs;

public enum DialogAction {
    POSITIVE
}
