/*
 * Menu action that puts a new SkillSettingsForm on the running MIDlet's display.
 */
package calrazo;

import coreLG.TerrainMidlet;

import javax.microedition.lcdui.Display;

import unnamed.Action;

public class OpenSkillSettingsAction implements Action {
	public void perform() {
		Display.getDisplay(TerrainMidlet.midlet).setCurrent(new SkillSettingsForm());
	}
}
