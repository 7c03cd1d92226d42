/*
 * SlidePanel listener whose only state is the DialogHelper passed in, kept as a final public
 * field.
 */
package com.torsatro.qcfx.sdk.dialog;

import com.torsatro.qcfx.sdk.device.SlidePanel;

public class OwnerHolderListener implements SlidePanel.Listener {

    public final DialogHelper dialogHelper;

    public OwnerHolderListener(DialogHelper dialogHelper) {
        this.dialogHelper = dialogHelper;
    }
}
