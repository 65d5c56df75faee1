/*
 * Holds the game's shooting settings in static fields, loads them from a record store when the
 * class is first used, and lets the player edit them in a form whose OK command checks the input
 * and saves it back. The stored record and the form each use a fixed order: the record holds
 * gravity, force factor, wind factor, max power, then the two flags, while the form holds max
 * power, the flag choice, gravity, force factor and wind factor. drawTrajectory reads the same
 * statics to draw a soldier's health, aim line and predicted path, and addMenuItems puts two
 * entries at the top of a menu.
 */
package calrazo;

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

import unnamed.MenuItem;
import unnamed.Soldier;
import unnamed.TurnManager;
import unnamed.WindState;

/**
 * Form for modding features.
 * Settings are saved using RecordStore
 *
 */
public class SkillSettingsForm extends Form implements CommandListener {

	/**
	 * These defaults stay in force when the store has no record yet or loading fails.
	 */
	public static float gravity = 1f;
	public static float forceFactor = 2f;
	public static float windFactor = 0f;
	public static int maxPower = 30;
	public static boolean aimLineEnabled = true;
	public static boolean trajectoryEnabled = true;

	// Array:	0		Max Power
	//			1		Trajectory
	//			2		Gravity
	//			3		Force factor
	//			4		Wind factor
	static {
		// Any exception is swallowed, so fields read before a failure keep their loaded values and
		// the rest keep their defaults. The read order must match the write order in saveSettings.
		try {
			DataInputStream inputStream = null;
			ByteArrayInputStream bais = null;
			RecordStore rs = RecordStore.openRecordStore("Army_v5.5_skill", true);
			if(rs.getNumRecords() != 0) {
				//load saved settings
				bais = new ByteArrayInputStream(rs.getRecord(1));
				inputStream = new DataInputStream(bais);
				
				// read data from RecordStore into settings
				gravity = inputStream.readFloat();
				forceFactor = inputStream.readFloat();
				windFactor = inputStream.readFloat();
				maxPower = inputStream.readInt();
				aimLineEnabled = inputStream.readBoolean();
				trajectoryEnabled = inputStream.readBoolean();
				
				inputStream.close();	inputStream = null;
				bais.close();	bais = null;
				
			}
			rs.closeRecordStore();
		} catch (Exception e) {
		}
	}

	public void commandAction(Command c, Displayable d) {
		if (c.getCommandType() == Command.OK) {
			// Field indices follow the append order in the constructor. An empty or non-numeric
			// field reads as -1, so it gets that field's error Alert.
			float fGravity = decimal(2);
			// Gravity must be strictly positive, while the force and wind checks below use < 0, so
			// zero passes for those two.
			if (fGravity <= 0) {
				Alert error = new Alert("Error", "Trọng lực phải lớn hơn 0", null,
						AlertType.ERROR);
				error.setTimeout(Alert.FOREVER);
				// The alert is shown and then the display returns to this form, so the user can
				// correct the value; the return skips the commit below.
				Display.getDisplay(TerrainMidlet.midlet).setCurrent(error, d);
				return;
			}
			float fForceFactor = decimal(3);
			if (fForceFactor < 0) {
				Alert error = new Alert("Error", "Hệ số lực phải lớn hơn 0", null,
						AlertType.ERROR);
				error.setTimeout(Alert.FOREVER);
				Display.getDisplay(TerrainMidlet.midlet).setCurrent(error, d);
				return;
			}
			float fWindFactor = decimal(4);
			if (fWindFactor < 0) {
				Alert error = new Alert("Error", "Hệ số gió phải lớn hơn 0", null,
						AlertType.ERROR);
				error.setTimeout(Alert.FOREVER);
				Display.getDisplay(TerrainMidlet.midlet).setCurrent(error, d);
				return;
			}
			int iMaxPower = whole(0);
			if (iMaxPower <= 0) {
				Alert error = new Alert("Error", "Lực bắn tối đa phải lớn hơn 0", null,
						AlertType.ERROR);
				error.setTimeout(Alert.FOREVER);
				Display.getDisplay(TerrainMidlet.midlet).setCurrent(error, d);
				return;
			}
			
			// Commit current settings
			gravity = fGravity;
			forceFactor = fForceFactor;
			windFactor = fWindFactor;
			maxPower = iMaxPower;
			trajectoryEnabled = ((ChoiceGroup) get(1)).isSelected(0);
			
			// update current settings to RecordStore
			saveSettings();
		}
		// Both OK, after saving, and Cancel, which changes nothing, end on the game screen.
		Display.getDisplay(TerrainMidlet.midlet).setCurrent(GameScreen.screen);
	}

	// The number in the text field at index, or -1, which every check refuses, when it holds none.
	private float decimal(int index) {
		try {
			return Float.parseFloat(((TextField) get(index)).getString());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/**
	 * Integer counterpart of decimal: empty text, or text with a fraction such as "3.5", gives -1.
	 */
	private int whole(int index) {
		try {
			return Integer.parseInt(((TextField) get(index)).getString());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/**
	 * The append order fixes the indices that commandAction reads: grp is created first but
	 * appended second, at index 1.
	 */
	public SkillSettingsForm() {
		super("Mod by clan Northwind");
		ChoiceGroup grp = new ChoiceGroup("Mod by clan Northwind", Choice.MULTIPLE);
		grp.append("Kẻ góc v.5.6", null);
		append(new TextField("Lực bắn tối đa:", String.valueOf(maxPower), 10,
							 TextField.NUMERIC));
		// The checkbox starts from the current trajectoryEnabled value.
		grp.setSelectedIndex(0, trajectoryEnabled); 
		append(grp);
		Float gravityObj = new Float(gravity);

		append(new TextField("Trọng lực:",
				String.valueOf(gravityObj), 10, TextField.DECIMAL));
		
		Float forceFactorObj = new Float(forceFactor);
		append(new TextField("Hệ số lực:",
				String.valueOf(forceFactorObj), 10, TextField.DECIMAL));
		Float windFactorObj = new Float(windFactor);
		append(new TextField("Hệ số gió:",
				String.valueOf(windFactorObj), 10, TextField.DECIMAL));
		addCommand(new Command("OK", Command.OK, 1));
		addCommand(new Command("Cancel", Command.BACK, 1));
		setCommandListener(this);
	}
	
	// add Trajectory module
	public static void drawTrajectory(Graphics g, Soldier s) {
		g.setColor(0xff0000);	// set RED for health text
		g.setFont(Font.getFont(Font.FACE_SYSTEM,
			Font.STYLE_BOLD, Font.SIZE_SMALL));
		g.drawString(' ' + String.valueOf
							(s.hp) + '/' + String.valueOf(s.maxHp),
								s.x, s.y - 50,
									Graphics.BOTTOM | Graphics.HCENTER);
		
		// The health text is drawn for every soldier passed in; the aim line and path are drawn
		// only when the aim line is on, a turn is active and s is the current soldier.
		if(!SkillSettingsForm.aimLineEnabled) {
			return;
		}
		if (!TurnManager.isTurnActive()) {
			return;
		}
		Soldier currentSoldier = TurnManager.currentSoldier();
		if (!s.equals(currentSoldier)) {
			return;
		}
		
		//set soldier power to maxPower
		s.power = maxPower;
		// MIDP setColor uses only the low 24 bits, so the top byte has no effect.
		g.setColor(0xFF0F003F);	//set a default color
		g.drawLine(s.x, s.y - 11, s.x + (s.velocityX * 100), s.y - 11 - (s.velocityY * 100));	// Draw a line with fixed length
		
		if(!SkillSettingsForm.trajectoryEnabled) {
			return;
		}
		g.setColor(0x0000FF);	//set pure blue color
		float ax = s.x;
		float ay = s.y - 11;	//reset starting point 
		float axa = (float) (s.velocityX);
		float aya = (float) (s.velocityY);
		// per-step acceleration from wind and gravity
		float windaX = (float) (Math.cos(Math.toRadians(WindState.windAngle)) *
								WindState.windSpeed * windFactor / 100);
		float windaY = (float) (Math.sin(Math.toRadians(WindState.windAngle)) *
								WindState.windSpeed * windFactor / 100 - gravity);
		// Each step moves by the average velocity over the step times forceFactor, and y is
		// subtracted because screen y grows downward. For example, with wind 0, gravity 1,
		// forceFactor 2 and velocity (3, 4), windaY is -1, so the first segment ends 6 right and 7
		// up, and aya drops to 3.
		for (int i = 0; i < 100; i++) {
			float nx = ax + (axa + windaX / 2) * forceFactor;
			float ny = ay - (aya + windaY / 2) * forceFactor;
			axa += windaX;
			aya += windaY;
			g.drawLine((int) ax, (int) ay, (int) nx, (int) ny);
			ax = nx;
			ay = ny;
		}
	}
	
	public static void addMenuItems(Vector menu) {
		// The label is built from aimLineEnabled when this is called, so it reflects the state at
		// that moment.
		menu.insertElementAt(new MenuItem
										(String.valueOf
										(aimLineEnabled ? "TẮT" : "BẬT") +
										" KẺ GÓC", new ToggleAimLineAction()), 0);
		menu.insertElementAt(new MenuItem
										("CÀI ĐẶT", new OpenSkillSettingsAction()), 1);
	}
	
	// save settings
	/**
	 * saveSettings:	this method saves data
	 * 									into Record Store
	 */
	public void saveSettings() {
		try {
			DataOutputStream os = null;
			byte[] data = null;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			os = new DataOutputStream(baos);
			os.writeFloat(this.gravity);
			os.writeFloat(this.forceFactor);
			os.writeFloat(this.windFactor);
			os.writeInt(this.maxPower);
			os.writeBoolean(this.aimLineEnabled);
			os.writeBoolean(this.trajectoryEnabled);
			os.flush();
			os.close();			os = null;
			baos.flush();
			// The record is created if missing. If no record exists yet it is added, which makes
			// it record 1; otherwise record 1 is replaced. Exceptions are swallowed, so a failed
			// save leaves the new values in memory only.
			RecordStore rs = RecordStore.openRecordStore("Army_v5.5_skill", true);
			data = baos.toByteArray();
			baos.close();		baos = null;
			if (rs.getNumRecords() == 0) {
				rs.addRecord(data, 0, data.length);
			} else {
				rs.setRecord(1, data, 0, data.length);	//set record No.1
			}
			rs.closeRecordStore();
			
		} catch (Exception e) {
		}
	}
}
