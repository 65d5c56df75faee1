/*
 * Drives the v4 mod through the same headless game as the v5.5 tests, against GameScreen.instance
 * and store "Army_v4_skill". The menu opens SkillConfigForm with the current values. OK checks the
 * typed texts and, when they pass, writes them to the static fields and to record 1 of the store,
 * which a freshly loaded copy of the class reads back. Bad input must raise an Alert and change
 * nothing, and Cancel must change nothing either. drawUnitOverlay is checked pixel by pixel. The
 * phone and soldiers are shared JVM-wide with the v5.5 tests.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import coreLG.Game;
import coreLG.GameScreen;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import org.junit.Before;
import org.junit.Test;

/** Game v4: the settings form, the overlay and the two menu actions, in the running game. */
public class SkillConfigFormTest {
    /**
     * The values startWithDefaults sets, in settings() order; floats print as 1.0, not 1.
     */
    static final String DEFAULTS = "1.0 2.0 0.0 30 true true";

    @Before
    public void startWithDefaults() throws Exception {
        // Boots the phone only if no earlier test in this JVM did.
        Game.start();
        // The settings are static and outlive each test, so they are reset here. The store is not
        // reset, so tests compare it with a snapshot instead.
        SkillConfigForm.gravity = 1f;
        SkillConfigForm.powerFactor = 2f;
        SkillConfigForm.windFactor = 0f;
        SkillConfigForm.maxPower = 30;
        SkillConfigForm.enabled = true;
        SkillConfigForm.showTrajectory = true;
    }

    /**
     * Field order matches Game.saved's decoding, so both strings compare directly. Taking a Class
     * lets it read a copy loaded by Game.restart.
     */
    static String settings(Class form) throws Exception {
        return Game.values(form, "gravity", "powerFactor", "windFactor", "maxPower",
                "enabled", "showTrajectory");
    }

    @Test
    public void settingsItemShowsValuesAndOkStoresThem() throws Exception {
        // Item 1 is the settings entry; item 0 toggles enabled.
        Game.choose(GameScreen.instance, 1);
        SkillConfigForm form = (SkillConfigForm) Game.shows(SkillConfigForm.class);
        // Form order is the check box, then gravity, power factor, wind and maxPower. The box is
        // showTrajectory, which reads false once fill unchecks it.
        assertEquals("true 1.0 2.0 0.0 30", Game.items(form));
        // Sends gravity 1.5, power factor 0, wind 0.5 and maxPower 45; fill also unchecks the box.
        Game.fill(form, "1.5", "0", "0.5", "45");
        // A fresh Command of type OK is passed, so the test relies on the form recognising it by
        // type or label, not by identity.
        form.commandAction(new Command("OK", Command.OK, 1), form);
        assertSame(GameScreen.instance, Game.shows(GameScreen.class));
        // Power factor 0 passes here, while gravity 0 fails in the error rows; enabled stays true
        // and showTrajectory turns false.
        assertEquals("1.5 0.0 0.5 45 true false", settings(SkillConfigForm.class));
        assertEquals("1.5 0.0 0.5 45 true false", Game.saved("Army_v4_skill"));
    }

    @Test
    public void savedSettingsAreReadBackAtTheNextStart() throws Exception {
        SkillConfigForm form = new SkillConfigForm();
        // The form is never shown, yet OK still stores its values, including power factor 3.0.
        form.commandAction(new Command("OK", Command.OK, 1), Game.fill(form, "1.5", "3", "0.5", "45"));
        // A new loader gives the class fresh statics, which can match these values only if loading
        // reads the store.
        assertEquals("1.5 3.0 0.5 45 true false", settings(Game.restart(SkillConfigForm.class)));
    }

    @Test
    public void eachValueEmptyOrOutOfRangeShowsItsErrorAndChangesNothing() throws Exception {
        // Each row gives gravity, power factor, wind and maxPower texts, then the expected alert
        // text. The fifth row leaves gravity empty and the sixth gives maxPower the unparsable
        // "-".
        String[][] cases = {
            {"0", "2", "0", "30", "Tro\u0323ng l\u01b0\u0323c pha\u0309i l\u01a1\u0301n h\u01a1n 0"},
            {"1", "-1", "0", "30", "H\u00ea\u0323 s\u00f4\u0301 l\u01b0\u0323c pha\u0309i l\u01a1\u0301n h\u01a1n 0"},
            {"1", "2", "-1", "30", "H\u00ea\u0323 s\u00f4\u0301 gio\u0301 pha\u0309i l\u01a1\u0301n h\u01a1n 0"},
            {"1", "2", "0", "0", "L\u01b0\u0323c b\u0103\u0301n t\u00f4\u0301i \u0111a pha\u0309i l\u01a1\u0301n h\u01a1n 0"},
            {"", "2", "0", "30", "Tro\u0323ng l\u01b0\u0323c pha\u0309i l\u01a1\u0301n h\u01a1n 0"},
            {"1", "2", "0", "-", "L\u01b0\u0323c b\u0103\u0301n t\u00f4\u0301i \u0111a pha\u0309i l\u01a1\u0301n h\u01a1n 0"}};
        // Snapshot of the store, null while nothing is saved; assertEquals compares null too.
        String saved = Game.saved("Army_v4_skill");
        for (int i = 0; i < cases.length; i++) {
            // A new form per row, so no text or box state carries over.
            SkillConfigForm form = new SkillConfigForm();
            // Shown first so the alert replaces this form and Game.shows can find it.
            Game.show(Game.fill(form, cases[i][0], cases[i][1], cases[i][2], cases[i][3]));
            form.commandAction(new Command("OK", Command.OK, 1), form);
            assertEquals(cases[i][4], ((Alert) Game.shows(Alert.class)).getString());
            // The valid texts in every row equal the defaults. A partly applied OK would therefore
            // show only as showTrajectory false, from the unchecked box.
            assertEquals(DEFAULTS, settings(SkillConfigForm.class));
            assertEquals(saved, Game.saved("Army_v4_skill"));
        }
    }

    @Test
    public void cancelReturnsToTheGameAndSavesNothing() throws Exception {
        String saved = Game.saved("Army_v4_skill");
        SkillConfigForm form = new SkillConfigForm();
        // All texts are valid, so only Cancel keeps them out of the fields and the store.
        Game.show(Game.fill(form, "3", "3", "3", "45"));
        form.commandAction(new Command("Cancel", Command.BACK, 1), form);
        assertSame(GameScreen.instance, Game.shows(GameScreen.class));
        assertEquals(DEFAULTS, settings(SkillConfigForm.class));
        assertEquals(saved, Game.saved("Army_v4_skill"));
    }

    static Image draw(Soldier soldier) {
        // Off-screen image that MIDP fills white, so coloured pixels come only from the overlay.
        Image image = Image.createImage(176, 208);
        SkillConfigForm.drawUnitOverlay(image.getGraphics(), soldier);
        return image;
    }

    @Test
    public void currentSoldierGetsHpAimLineAndTrajectoryUnderWind() {
        // soldiers[0] is the current soldier. Its Soldier object is shared with the v5.5 tests,
        // but this mod writes maxForce, which those tests never touch.
        Soldier soldier = GameScreen.soldiers[0];
        // Drawing the current soldier with enabled on writes maxPower into maxForce, 45 here.
        SkillConfigForm.maxPower = 45;
        SkillConfigForm.windFactor = 5f; // wind 20 at 0 degrees: x speeds up by 1 a step
        Image image = draw(soldier);
        assertEquals(45, soldier.maxForce);
        // The HP bar is green 0x12AA11 here, and red marks the aim line.
        assertTrue(Game.count(image, 0x12AA11) > 0);
        // Aim line from (30, 169) along (2, 6); the path's first step ends at (30 + 2.5*2, 169 - 5.5*2).
        assertEquals(0xFF0000, Game.pixel(image, 40, 139));
        // Blue is the trajectory's first step. The red pixel above lies 5 units along the aim
        // line: 30 + 5*2 = 40, 169 - 5*6 = 139.
        assertEquals(0x0000FF, Game.pixel(image, 35, 158));
    }

    @Test
    public void otherSoldiersAndSwitchedOffPartsDrawOnlyWhatIsOn() {
        Soldier other = GameScreen.soldiers[1];
        Image image = draw(other);
        // Not the current soldier, so maxForce keeps its starting 20 and only the HP bar is drawn.
        assertEquals(20, other.maxForce);
        assertTrue(Game.count(image, 0x12AA11) > 0);
        assertEquals(0, Game.count(image, 0xFF0000) + Game.count(image, 0x0000FF));

        // With the trajectory off, the aim line still shows.
        SkillConfigForm.showTrajectory = false;
        image = draw(GameScreen.soldiers[0]);
        assertTrue(Game.count(image, 0xFF0000) > 0);
        assertEquals(0, Game.count(image, 0x0000FF));

        SkillConfigForm.enabled = false;
        SkillConfigForm.maxPower = 77;
        image = draw(GameScreen.soldiers[0]);
        // The draw just above had the reset maxPower of 30 to write, so 77 would appear only if
        // this draw, with enabled off, still wrote maxForce.
        assertFalse(GameScreen.soldiers[0].maxForce == 77);
        assertTrue(Game.count(image, 0x12AA11) > 0);
        assertEquals(0, Game.count(image, 0xFF0000));
    }

    @Test
    public void menuActionsToggleEnabledAndOpenTheForm() throws Exception {
        // Picks item 0, the toggle. The list returned was built before it ran, so its labels are
        // for the enabled state.
        List menu = Game.choose(GameScreen.instance, 0);
        assertEquals("T\u1eaeT K\u1eba G\u00d3C", menu.getString(0));
        assertEquals("C\u00c0I \u0110\u1eb6T", menu.getString(1));
        // After the action, the game screen is shown again.
        Game.shows(GameScreen.instance);
        assertFalse(SkillConfigForm.enabled);
        // The rebuilt menu's first label now reflects enabled off; picking item 1 opens the form.
        assertEquals("B\u1eacT K\u1eba G\u00d3C", Game.choose(GameScreen.instance, 1).getString(0));
        Game.shows(SkillConfigForm.class);
    }
}
