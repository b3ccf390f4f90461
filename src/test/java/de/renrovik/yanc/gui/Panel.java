package de.renrovik.yanc.gui;

import java.lang.reflect.Field;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Scale;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;

/**
 * Test helper: uses a panel's controls as a user would, setting a control and sending it the
 * event that its listener waits for.
 */
class Panel {

	static void select(Combo combo, int index) {
		combo.select(index);
		combo.notifyListeners(SWT.Selection, new Event());
	}

	static void click(Button button, boolean selected) {
		button.setSelection(selected);
		button.notifyListeners(SWT.Selection, new Event());
	}

	/** Chooses a radio button; the one that loses its selection is told too, as SWT does. */
	static void choose(Button radio, Button other) {
		other.setSelection(false);
		radio.setSelection(true);
		other.notifyListeners(SWT.Selection, new Event());
		radio.notifyListeners(SWT.Selection, new Event());
	}

	static void slide(Scale scale, int value) {
		scale.setSelection(value);
		scale.notifyListeners(SWT.Selection, new Event());
	}

	static void type(Text text, String value) {
		text.setText(value);
		text.notifyListeners(SWT.FocusOut, new Event());
	}

	/** A control the panel keeps private. */
	static <T extends Widget> T control(Object panel, String name) throws Exception {
		Field field = panel.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return (T) field.get(panel);
	}
}
