/*
 * Holds aiming-overlay settings in static fields. They are loaded from a record store when the
 * class is first initialised, and saveSettings writes them back in the same byte order. The
 * constructor builds an editing form from the current values. commandAction validates the edited
 * fields, copies them into the statics, saves them and returns to the game screen. drawUnitOverlay
 * reads the same statics on every call to draw HP text and, for the current player's soldier, an
 * aim line and a simulated shot path; it also forces that soldier's maxForce to maxPower.
 */
package unnamed;

import coreLG.GameScreen;
import coreLG.TerrainMidlet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

public class SkillConfigForm extends Form implements CommandListener {
    /**
     * These defaults stay in force when no record exists or loading fails; the static block and a
     * valid OK overwrite them.
     */
    public static float gravity = 1.0F;
    public static float powerFactor = 2.0F;
    public static float windFactor = 0.0F;
    public static int maxPower = 30;
    /**
     * The form never edits enabled, yet saveSettings stores it; the static loader and
     * ToggleEnabledAction change it.
     */
    public static boolean enabled = true;
    public static boolean showTrajectory = true;

    static {
        // Runs once, when the class is first used. Record 1 holds 18 bytes: three floats, one int
        // and two booleans, read in the order saveSettings writes them. Exceptions are swallowed,
        // so fields read before a failure keep their loaded values and the rest keep their
        // defaults.
        try {
            RecordStore store = RecordStore.openRecordStore("Army_v4_skill", true);
            // An empty store, which is what the create flag gives on first use, leaves the
            // defaults in place.
            if (store.getNumRecords() != 0) {
                ByteArrayInputStream byteIn = new ByteArrayInputStream(store.getRecord(1));
                DataInputStream dataIn = new DataInputStream(byteIn);
                gravity = dataIn.readFloat();
                powerFactor = dataIn.readFloat();
                windFactor = dataIn.readFloat();
                maxPower = dataIn.readInt();
                enabled = dataIn.readBoolean();
                showTrajectory = dataIn.readBoolean();
                dataIn.close();
                dataIn = null;
                byteIn.close();
                byteIn = null;
            }

            store.closeRecordStore();
            store = null;
        } catch (Exception e) {
        }

    }

    /**
     * Only the OK command validates and saves. Cancel, or any other command, goes straight to the
     * final line, which a successful OK also reaches.
     */
    public void commandAction(Command command, Displayable displayable) {
        if (command.getCommandType() == Command.OK) {
            // Each value is checked before the next is parsed, and nothing is stored unless all
            // four pass. Gravity and max power must be above zero. The two factors may be zero.
            // An empty or non-numeric field reads as -1, so it gets that field's error Alert.
            float gravityValue = this.decimal(1);
            if (!(gravityValue <= 0.0F)) {
                float powerValue = this.decimal(2);
                if (!(powerValue < 0.0F)) {
                    float windValue = this.decimal(3);
                    if (!(windValue < 0.0F)) {
                        int maxPowerValue = this.whole(4);
                        if (!(maxPowerValue <= 0)) {
                            gravity = gravityValue;
                            powerFactor = powerValue;
                            windFactor = windValue;
                            maxPower = maxPowerValue;
                            // Index 0 is the checkbox group appended first in the constructor, and
                            // the text fields sit at indices 1 to 4.
                            ChoiceGroup group = (ChoiceGroup)this.get(0);
                            showTrajectory = group.isSelected(0);
                            // enabled is not edited here, but it is written back with its current
                            // value.
                            this.saveSettings();
                        } else {
                            // Zero, a negative number or non-integer text in the max-power field
                            // lands here. The three values that already passed are not stored
                            // either.
                            Alert alert = new Alert("Error", "L\u01b0\u0323c b\u0103\u0301n t\u00f4\u0301i \u0111a pha\u0309i l\u01a1\u0301n h\u01a1n 0", null, AlertType.ERROR);
                            // After dismissal the form comes back so the
                            // value can be corrected.
                            alert.setTimeout(Alert.FOREVER);
                            Display.getDisplay(TerrainMidlet.instance).setCurrent(alert, displayable);
                            return;
                        }
                    } else {
                        // Only a negative or unparsable wind factor reaches this branch, because
                        // zero is accepted.
                        Alert alert = new Alert("Error", "H\u00ea\u0323 s\u00f4\u0301 gio\u0301 pha\u0309i l\u01a1\u0301n h\u01a1n 0", null, AlertType.ERROR);
                        alert.setTimeout(Alert.FOREVER);
                        Display.getDisplay(TerrainMidlet.instance).setCurrent(alert, displayable);
                        return;
                    }
                } else {
                    Alert alert = new Alert("Error", "H\u00ea\u0323 s\u00f4\u0301 l\u01b0\u0323c pha\u0309i l\u01a1\u0301n h\u01a1n 0", null, AlertType.ERROR);
                    alert.setTimeout(Alert.FOREVER);
                    Display.getDisplay(TerrainMidlet.instance).setCurrent(alert, displayable);
                    return;
                }
            } else {
                // For example, typing 0 or leaving the gravity field blank (read as -1) ends here,
                // before any other field is parsed.
                Alert alert = new Alert("Error", "Tro\u0323ng l\u01b0\u0323c pha\u0309i l\u01a1\u0301n h\u01a1n 0", null, AlertType.ERROR);
                alert.setTimeout(Alert.FOREVER);
                Display.getDisplay(TerrainMidlet.instance).setCurrent(alert, displayable);
                return;
            }
        }

        // Reached on Cancel and after a successful save.
        Display.getDisplay(TerrainMidlet.instance).setCurrent(GameScreen.instance);
    }

    // The number in the text field at index, or -1, which every check refuses, when it holds none.
    private float decimal(int index) {
        try {
            return Float.parseFloat(((TextField)this.get(index)).getString());
        } catch (NumberFormatException e) {
            return -1.0F;
        }
    }

    /**
     * The integer counterpart of decimal, used for the max-power field. A typed negative parses
     * and is then refused by the caller's check, and -1 marks text that is not an integer.
     */
    private int whole(int index) {
        try {
            return Integer.parseInt(((TextField)this.get(index)).getString());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * The HP label is drawn on every call. The aim line and path also need enabled, an active
     * turn, and this soldier being the current player.
     */
    public static void drawUnitOverlay(Graphics graphics, Soldier soldier) {
        graphics.setColor(1223185);
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        // The text is centred 50 pixels above the soldier.
        graphics.drawString("HP: " + soldier.hp + "/" + soldier.maxHp, soldier.x, soldier.y - 50, Graphics.BOTTOM | Graphics.HCENTER);
        if (enabled) {
            if (TurnManager.isActive()) {
                if (soldier.equals(TurnManager.getCurrentPlayer())) {
                    // Writes the configured cap into the soldier on every qualifying call, so a
                    // changed maxPower applies at that soldier's next draw.
                    soldier.maxForce = maxPower;
                    graphics.setColor(16711680);
                    // Draws a red line from 11 pixels above the soldier along the aim vector
                    // scaled by 100. aimY is subtracted because screen y grows downward.
                    graphics.drawLine(soldier.x, soldier.y - 11, soldier.x + soldier.aimX * 100, soldier.y - 11 - soldier.aimY * 100);
                    if (showTrajectory) {
                        // Step the shot 100 times under wind and gravity, drawing each segment.
                        graphics.setColor(255);
                        // The path starts at the same point as the red aim line.
                        float x = soldier.x;
                        float y = soldier.y - 11;
                        float vx = soldier.aimX;
                        float vy = soldier.aimY;
                        // Wind is scaled by windFactor/100. With windFactor 0 wind is ignored and
                        // ay is just -gravity.
                        float ax = (float)(Math.cos(Math.toRadians(WindState.windAngle)) * WindState.windStrength * windFactor / 100.0D);
                        float ay = (float)(Math.sin(Math.toRadians(WindState.windAngle)) * WindState.windStrength * windFactor / 100.0D - gravity);

                        for(int i = 0; i < 100; ++i) {
                            // Each step moves by the average velocity over the step, v plus half
                            // the acceleration, scaled by powerFactor, and then adds the
                            // acceleration to the velocity. With aim (3,4), gravity 1, windFactor
                            // 0 and powerFactor 2, a start of (100,89) goes to (106,82), and vy
                            // drops to 3.
                            float nextX = x + (vx + ax / 2.0F) * powerFactor;
                            float nextY = y - (vy + ay / 2.0F) * powerFactor;
                            vx += ax;
                            vy += ay;
                            // The int casts truncate toward zero, so each segment's ends may shift
                            // by up to a pixel.
                            graphics.drawLine((int)x, (int)y, (int)nextX, (int)nextY);
                            x = nextX;
                            y = nextY;
                        }
                    }
                }
            }
        }
    }

    /**
     * Puts the toggle item at index 0 and the config item at index 1, pushing any existing items
     * down. The toggle label is chosen from enabled at the moment of this call.
     */
    public static void addMenuItems(Vector items) {
        items.insertElementAt(new MenuItem((enabled ? "T\u1eaeT" : "B\u1eacT") + " K\u1eba G\u00d3C", new ToggleEnabledAction()), 0);
        items.insertElementAt(new MenuItem("C\u00c0I \u0110\u1eb6T", new OpenSkillConfigAction()), 1);
    }

    /**
     * Writes fields in exactly the order the static block reads them, and changing one side
     * without the other shifts every later field. Failures are swallowed, so the in-memory values
     * stay set even when nothing is stored.
     */
    public void saveSettings() {
        try {
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            DataOutputStream dataOut = new DataOutputStream(byteOut);
            dataOut.writeFloat(gravity);
            dataOut.writeFloat(powerFactor);
            dataOut.writeFloat(windFactor);
            dataOut.writeInt(maxPower);
            dataOut.writeBoolean(enabled);
            dataOut.writeBoolean(showTrajectory);
            dataOut.flush();
            dataOut.close();
            dataOut = null;
            byteOut.flush();
            RecordStore store = RecordStore.openRecordStore("Army_v4_skill", true);
            byte[] data = byteOut.toByteArray();
            byteOut.close();
            byteOut = null;
            // A new store receives its first record, which RMS numbers 1. Later saves overwrite
            // record 1 in place.
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }

            store.closeRecordStore();
        } catch (Exception e) {
        }

    }

    /**
     * Append order fixes the indices that commandAction, decimal and whole rely on: checkbox group
     * at 0, then gravity, power factor, wind factor and max power at 1 to 4. Each field starts
     * from the current static value, with floats rendered like 1.0, and is capped at 10
     * characters.
     */
    public SkillConfigForm() {
        super("Config");
        // MULTIPLE lets the single box be unchecked.
        ChoiceGroup group = new ChoiceGroup("Munti", Choice.MULTIPLE);
        group.append("Ke\u0309 go\u0301c v4", null);
        group.setSelectedIndex(0, showTrajectory);
        this.append(group);
        float value = gravity;
        // The max-power field is NUMERIC, so it only accepts
        // integers.
        this.append(new TextField("Tro\u0323ng l\u01b0\u0323c", String.valueOf(new Float(value)), 10, TextField.DECIMAL));
        value = powerFactor;
        this.append(new TextField("H\u00ea\u0323 s\u00f4\u0301 l\u01b0\u0323c", String.valueOf(new Float(value)), 10, TextField.DECIMAL));
        value = windFactor;
        this.append(new TextField("H\u00ea\u0323 s\u00f4\u0301 gio\u0301", String.valueOf(new Float(value)), 10, TextField.DECIMAL));
        this.append(new TextField("L\u1ef1c b\u1eafn t\u1ed1i \u0111a", String.valueOf(maxPower), 10, TextField.NUMERIC));
        this.addCommand(new Command("OK", Command.OK, 1));
        // Its BACK type is not OK, so commandAction returns to the game screen without saving.
        this.addCommand(new Command("Cancel", Command.BACK, 1));
        this.setCommandListener(this);
    }
}
