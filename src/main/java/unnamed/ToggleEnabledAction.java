package unnamed;

/**
 * Flips SkillConfigForm.enabled in memory; only saveSettings persists it.
 */
public class ToggleEnabledAction implements Action {
    public void perform() {
        SkillConfigForm.enabled = !SkillConfigForm.enabled;
    }
}
