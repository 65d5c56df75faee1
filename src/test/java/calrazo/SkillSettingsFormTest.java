/*
 * Drives the v5.5 mod through the headless game. The menu opens SkillSettingsForm with the current
 * values. OK checks the typed texts and, when they pass, writes them to the form's static fields
 * and to record 1 of store "Army_v5.5_skill", which a freshly loaded copy of the class reads back.
 * Bad input must raise an Alert and leave fields and store as they were, and Cancel returns to the
 * screen with nothing changed. drawTrajectory is checked pixel by pixel on an off-screen image.
 * The phone, the soldiers and the settings live for the whole JVM.
 */
package calrazo;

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

import unnamed.Soldier;

/** Game v5.5: the settings form, the overlay and the menu, in the running game. */
public class SkillSettingsFormTest {
	/**
	 * The values startWithDefaults sets, in settings() order; floats print as 1.0, not 1.
	 */
	static final String DEFAULTS = "1.0 2.0 0.0 30 true true";

	@Before
	public void startWithDefaults() throws Exception {
		// Boots the phone only on the first call in this JVM; later calls just show
		// GameScreen.screen again.
		Game.start();
		// The settings are static and outlive each test, so they are reset here. The record store
		// is not reset, so tests compare it with a snapshot instead of a fixed value.
		SkillSettingsForm.gravity = 1f;
		SkillSettingsForm.forceFactor = 2f;
		SkillSettingsForm.windFactor = 0f;
		SkillSettingsForm.maxPower = 30;
		SkillSettingsForm.aimLineEnabled = true;
		SkillSettingsForm.trajectoryEnabled = true;
	}

	/**
	 * Reads the fields by reflection, in the order Game.saved decodes the record, so the two
	 * strings compare directly. Taking a Class lets it read the copy that Game.restart loads.
	 */
	static String settings(Class form) throws Exception {
		return Game.values(form, "gravity", "forceFactor", "windFactor", "maxPower",
				"aimLineEnabled", "trajectoryEnabled");
	}

	@Test
	public void settingsItemShowsValuesAndOkStoresThem() throws Exception {
		// Menu item 1 is the settings entry; item 0 toggles the aim line.
		Game.choose(GameScreen.screen, 1);
		SkillSettingsForm form = (SkillSettingsForm) Game.shows(SkillSettingsForm.class);
		// Form order is maxPower, the one check box, then gravity, force and wind. The box is
		// trajectoryEnabled, as the stored false after unchecking it shows.
		assertEquals("30 true 1.0 2.0 0.0", Game.items(form));
		// fill unchecks the box and sends the texts to the fields: maxPower 45, gravity 1.5, force
		// 0, wind 0.5.
		Game.fill(form, "45", "1.5", "0", "0.5");
		// A fresh Command of type OK is passed, so the test relies on the form recognising it by
		// type or label, not by identity.
		form.commandAction(new Command("OK", Command.OK, 1), form);
		assertSame(GameScreen.screen, Game.shows(GameScreen.class));
		// Gravity 1.5, force 0.0 (zero is accepted here, unlike for gravity), wind 0.5, maxPower
		// 45, aim line untouched, trajectory off from the box.
		assertEquals("1.5 0.0 0.5 45 true false", settings(SkillSettingsForm.class));
		assertEquals("1.5 0.0 0.5 45 true false", Game.saved("Army_v5.5_skill"));
	}

	@Test
	public void savedSettingsAreReadBackAtTheNextStart() throws Exception {
		SkillSettingsForm form = new SkillSettingsForm();
		// The form is never shown, yet OK still stores its values, including force 3.0.
		form.commandAction(new Command("OK", Command.OK, 1), Game.fill(form, "45", "1.5", "3", "0.5"));
		// restart loads the class in a new loader, so its statics start anew and can hold these
		// values only if loading reads them from the store.
		assertEquals("1.5 3.0 0.5 45 true false", settings(Game.restart(SkillSettingsForm.class)));
	}

	@Test
	public void eachValueEmptyOrOutOfRangeShowsItsErrorAndChangesNothing() throws Exception {
		// Each row gives texts for maxPower, gravity, force and wind, then the expected alert
		// text. The rows cover zero, negative, the unparsable "-" and an empty field.
		String[][] cases = {
			{"30", "0", "2", "0", "Trọng lực phải lớn hơn 0"},
			{"30", "1", "-1", "0", "Hệ số lực phải lớn hơn 0"},
			{"30", "1", "2", "-1", "Hệ số gió phải lớn hơn 0"},
			{"0", "1", "2", "0", "Lực bắn tối đa phải lớn hơn 0"},
			{"30", "-", "2", "0", "Trọng lực phải lớn hơn 0"},
			{"", "1", "2", "0", "Lực bắn tối đa phải lớn hơn 0"}};
		// Snapshot of the store, null if nothing was saved yet; assertEquals compares null too.
		String saved = Game.saved("Army_v5.5_skill");
		for (int i = 0; i < cases.length; i++) {
			// A new form each round, so no text or box state carries over from the last case.
			SkillSettingsForm form = new SkillSettingsForm();
			// Shown first so the alert replaces this form and Game.shows can find it.
			Game.show(Game.fill(form, cases[i][0], cases[i][1], cases[i][2], cases[i][3]));
			form.commandAction(new Command("OK", Command.OK, 1), form);
			assertEquals(cases[i][4], ((Alert) Game.shows(Alert.class)).getString());
			// Every valid text in the rows equals its default. A partly applied OK would therefore
			// show only as trajectoryEnabled false, from the unchecked box.
			assertEquals(DEFAULTS, settings(SkillSettingsForm.class));
			assertEquals(saved, Game.saved("Army_v5.5_skill"));
		}
	}

	@Test
	public void cancelReturnsToTheGameAndSavesNothing() throws Exception {
		String saved = Game.saved("Army_v5.5_skill");
		SkillSettingsForm form = new SkillSettingsForm();
		Game.show(Game.fill(form, "45", "3", "3", "3"));
		// All four texts are valid, so only Cancel keeps them out of the fields and the store.
		form.commandAction(new Command("Cancel", Command.BACK, 1), form);
		assertSame(GameScreen.screen, Game.shows(GameScreen.class));
		assertEquals(DEFAULTS, settings(SkillSettingsForm.class));
		assertEquals(saved, Game.saved("Army_v5.5_skill"));
	}

	/**
	 * Off-screen 176 by 208 image, which MIDP fills white, so any coloured pixel comes from the
	 * overlay.
	 */
	static Image draw(Soldier soldier) {
		Image image = Image.createImage(176, 208);
		SkillSettingsForm.drawTrajectory(image.getGraphics(), soldier);
		return image;
	}

	@Test
	public void currentSoldierGetsHpAimLineAndTrajectoryUnderWind() {
		// GameScreen's static block makes soldiers[0] the current soldier.
		Soldier soldier = GameScreen.soldiers[0];
		// Drawing the current soldier with the aim line on writes maxPower into its power, 45
		// here.
		SkillSettingsForm.maxPower = 45;
		SkillSettingsForm.windFactor = 5f;	// wind 20 at 0 degrees: x speeds up by 1 a step
		Image image = draw(soldier);
		assertEquals(45, soldier.power);
		// Red pixels are the HP bar.
		assertTrue(Game.count(image, 0xFF0000) > 0);
		// Aim line from (30, 169) along (2, 6); the path's first step ends at (30 + 2.5*2, 169 - 5.5*2).
		assertEquals(0x0F003F, Game.pixel(image, 40, 139));
		// Blue is the trajectory. The aim-line pixel checked above is 5 units along (2, -6) on
		// screen: 30 + 5*2 = 40, 169 - 5*6 = 139.
		assertEquals(0x0000FF, Game.pixel(image, 35, 158));
	}

	@Test
	public void otherSoldiersAndSwitchedOffPartsDrawOnlyWhatIsOn() {
		Soldier other = GameScreen.soldiers[1];
		Image image = draw(other);
		// Not the current soldier, so power keeps its starting 20 and only the HP bar is drawn.
		assertEquals(20, other.power);
		assertTrue(Game.count(image, 0xFF0000) > 0);
		assertEquals(0, Game.count(image, 0x0F003F) + Game.count(image, 0x0000FF));

		// With the trajectory off, the aim line is still drawn.
		SkillSettingsForm.trajectoryEnabled = false;
		image = draw(GameScreen.soldiers[0]);
		assertTrue(Game.count(image, 0x0F003F) > 0);
		assertEquals(0, Game.count(image, 0x0000FF));

		SkillSettingsForm.aimLineEnabled = false;
		SkillSettingsForm.maxPower = 77;
		image = draw(GameScreen.soldiers[0]);
		// The draw just above had the reset maxPower of 30 to write, so 77 would appear only if
		// this draw, with the aim line off, still wrote power.
		assertFalse(GameScreen.soldiers[0].power == 77);
		assertTrue(Game.count(image, 0xFF0000) > 0);
		assertEquals(0, Game.count(image, 0x0F003F));
	}

	@Test
	public void menuTogglesTheAimLineAndOpensTheForm() throws Exception {
		// Picks item 0, the toggle. The returned list was built before the toggle ran, so it holds
		// the labels for the on state.
		List menu = Game.choose(GameScreen.screen, 0);
		assertEquals("TẮT KẺ GÓC", menu.getString(0));
		assertEquals("CÀI ĐẶT", menu.getString(1));
		// After the action, the game screen is shown again.
		Game.shows(GameScreen.screen);
		assertFalse(SkillSettingsForm.aimLineEnabled);
		// Reopening the menu rebuilds it, so item 0's label now reflects the off state; picking
		// item 1 opens the form.
		assertEquals("BẬT KẺ GÓC", Game.choose(GameScreen.screen, 1).getString(0));
		Game.shows(SkillSettingsForm.class);
	}
}
