/*
 * Menu action that flips the static SkillSettingsForm.aimLineEnabled flag on each run.
 */
package calrazo;

import unnamed.Action;

public class ToggleAimLineAction implements Action {
	public void perform() {
		SkillSettingsForm.aimLineEnabled = !SkillSettingsForm.aimLineEnabled;
	}
}
