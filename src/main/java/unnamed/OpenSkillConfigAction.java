/*
 * Replaces the current screen with a newly built SkillConfigForm showing the current settings.
 */
package unnamed;

import coreLG.TerrainMidlet;

import javax.microedition.lcdui.Display;

public class OpenSkillConfigAction implements Action {
    public void perform() {
        Display.getDisplay(TerrainMidlet.instance).setCurrent(new SkillConfigForm());
    }
}
