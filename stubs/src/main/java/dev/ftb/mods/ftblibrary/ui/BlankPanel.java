// Stand-in for FTB Library's BlankPanel: a panel that only holds widgets.
package dev.ftb.mods.ftblibrary.ui;

public class BlankPanel extends Panel {
    public BlankPanel(Panel panel) {
        super(panel);
    }
}
