/*
 * Drives the running drawing screen through Robolectric the way a user would, for layers,
 * settings, help and the rate question. Each test starts a fresh DrawActivity, takes its Container
 * and InteractionDraw, triggers a menu or user action, then runs the main looper so posted dialogs
 * appear before it clicks in the newest one and checks the model. Screens opened as separate
 * activities are caught from the next started intent and built from that same intent. Preference
 * screens are driven by calling their own listeners directly instead of through their views.
 */
package se.privafen.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.larswerkman.holocolorpicker.ColorPicker;

import java.io.File;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import se.privafen.R;
import se.privafen.ctrl.Container;
import se.privafen.ctrl.InteractionDraw;
import se.privafen.ui.ColorPickerDialog;
import se.privafen.what.Board;
import se.privafen.what.Layer;
import se.privafen.what.LayerHandler;
import se.privafen.what.Line;
import se.privafen.what.Point;

/**
 * The layer table, the edit-layer screen, importing layers, the settings screen, help and the
 * rate question.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LayersSettingsHelpTest {

	/**
	 * Set fresh in setUp before every test, so no state carries over between tests.
	 */
	private DrawActivity activity;
	private Container container;
	private InteractionDraw draw;

	@Before
	public void setUp() {
		activity = AppRunner.start().get();
		container = activity.getContainer();
		draw = container.getInteractionDraw();
	}

	/**
	 * Runs every task queued on the main looper; dialogs and results that menu code posts only
	 * exist after this, which is why each click is followed by it.
	 */
	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private LayerHandler layers() {
		return draw.getBoard().getLayerHandler();
	}

	/**
	 * Finds the table row as a ViewGroup with exactly three children whose first child is a
	 * TextView holding the layer name, then clicks the CheckBox in that row whose label equals the
	 * column; for example layer "Hidden" and column "Draw". If no such box exists it throws an
	 * AssertionError naming both, so a changed table layout fails the test instead of silently
	 * clicking nothing.
	 */
	private void clickBox(AlertDialog table, String layer, String column) {
		for (ViewGroup line : AppRunner.find(table, ViewGroup.class)) {
			if (line.getChildCount() == 3 && line.getChildAt(0) instanceof TextView && layer.equals(((TextView) line.getChildAt(0)).getText().toString())) {
				for (CheckBox box : AppRunner.find(line, CheckBox.class, new ArrayList<CheckBox>())) {
					if (column.equals(box.getText().toString())) {
						box.performClick();
						return;
					}
				}
			}
		}
		throw new AssertionError(layer + " " + column);
	}

	/**
	 * Idles first so the start request is recorded, checks that the intent targets the expected
	 * class, then builds and sets up the activity from that same intent so it sees the extras the
	 * caller put in.
	 */
	private <T extends android.app.Activity> T startedActivity(Class<T> type) {
		idle();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Calls the screen's own change listener with the value, as a user edit would; a key with no
	 * preference or a preference with no listener gives a NullPointerException here.
	 */
	private static void change(PreferenceActivity screen, String key, Object value) {
		Preference pref = screen.findPreference(key);
		pref.getOnPreferenceChangeListener().onPreferenceChange(pref, value);
	}

	/**
	 * Opens the picker through the preference's click listener, requires the newest dialog to be
	 * ColorPickerDialog, sets the wheel's colour and presses the change button; the tests then see
	 * channels from 0 to 1, so rgb(255,0,0) reads red 1.0 and green 0.0.
	 */
	private void pickColor(PreferenceActivity screen, String key, int color) {
		Preference pref = screen.findPreference(key);
		pref.getOnPreferenceClickListener().onPreferenceClick(pref);
		Dialog picker = ShadowDialog.getLatestDialog();
		assertTrue(picker instanceof ColorPickerDialog);
		AppRunner.find(picker, ColorPicker.class).get(0).setColor(color);
		picker.findViewById(R.id.btn_changecolor).performClick();
	}

	@Test
	public void layerTableChangesTheDrawLayerAndHidesALayer() {
		activity.onMenu(R.id.menu_layer);
		idle();
		AlertDialog table = ShadowAlertDialog.getLatestAlertDialog();
		clickBox(table, "Hidden", "Draw");
		clickBox(table, "Center", "Visible");
		// The assertions below read the model only after the positive button, so they check the
		// confirmed choices of the table.
		table.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("Hidden", layers().getLayerDraw().getName());
		assertFalse(layers().getLayer("Center").isVisible());
		// Unticking Visible for Center also leaves it locked, as this assertion requires.
		assertTrue(layers().getLayer("Center").isLocked());
	}

	@Test
	public void editLayerScreenRenamesRecoloursWidensClonesAndDeletes() {
		draw.userSelectedEditLayer("Center");
		LayersActivity screen = startedActivity(LayersActivity.class);
		change(screen, "layerName", "Axis");
		// The renamed layer is fetched once here and the same object is checked after the later
		// colour and width changes, so those must act on it in place.
		Layer axis = layers().getLayer("Axis", false);
		assertNotNull(axis);
		pickColor(screen, "color", Color.rgb(255, 0, 0));
		assertEquals(1.0, axis.getRgbColor().getRed(), 1e-9);
		assertEquals(0.0, axis.getRgbColor().getGreen(), 1e-9);
		// A width typed as a percentage is kept as a fraction: "0.5%" gives 0.005, while the
		// summary still shows the typed text.
		change(screen, "lineWidth", "0.5%");
		assertTrue(screen.findPreference("lineWidth").getSummary().toString().contains("0.5%"));
		assertEquals(0.005, axis.getLineWidth(), 1e-9);

		screen.findViewById(R.id.layers_clone).performClick();
		AlertDialog clone = ShadowAlertDialog.getLatestAlertDialog();
		AppRunner.find(clone, EditText.class).get(0).setText("Axis 2");
		clone.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertNotNull(layers().getLayer("Axis 2", false));

		// After cloning, the screen acts on the clone, so delete removes "Axis 2" and finishes the
		// screen.
		screen.findViewById(R.id.layers_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertNull(layers().getLayer("Axis 2", false));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void importLayersCopiesTheLayersOfAChosenDrawing() {
		// Builds a second board with an "Electric" layer and a line on it, then saves it into the
		// main drawings folder so the import selector lists it.
		Board other = container.getStorage().newBoard(false);
		other.getLayerHandler().addOrReplaceLayer(layers().getLayerDraw().cloneLayer("Electric"));
		other.getBoardItems().getItems().add(new Line(new Point(0, 0), new Point(1, 1), other.getLayerHandler().getLayer("Electric")));
		File file = new File(container.getStorage().getMainDrawingsFolder(), "Electric plan");
		container.getStorage().saveDrawing(other, file);

		draw.userSelectedImportLayers();
		idle();
		FileSelectorList list = AppRunner.find(ShadowDialog.getLatestDialog(), FileSelectorList.class).get(0);
		// Picks the saved file by its position in the list's current files; if it were not listed,
		// indexOf would give -1.
		list.onItemClick(null, null, list.getCurrentFiles().indexOf(file), 0);
		idle();
		assertNotNull(layers().getLayer("Electric", false));
	}

	@Test
	public void settingsChangeWhatTheyName() {
		activity.onMenu(R.id.menu_settings);
		SettingsActivity settings = startedActivity(SettingsActivity.class);
		change(settings, "lengthType", "Millimeter");
		assertEquals("Millimeter", container.getInteractionSettings().getLengthType().getName());
		change(settings, "gridViewTurnedOn", false);
		assertFalse(container.getInteractionSettings().getGridViewTurnedOn());
		// A white background reads as blue 1.0 in the settings brush.
		pickColor(settings, "backgroundColor", Color.rgb(255, 255, 255));
		assertEquals(1.0, container.getInteractionSettings().getBackgroundColorBrush().getBlue(), 1e-9);
		change(settings, "invertBackgroundColorAtExport", true);
		assertTrue(((android.preference.CheckBoxPreference) settings.findPreference("invertBackgroundColorAtExport")).isChecked());
		assertTrue(container.getInteractionSettings().getBackgroundColorBrush().getInvertColorAtExport());

		// Hiding the top action bar restarts the screen: the current activity finishes and a new
		// DrawActivity is started.
		change(settings, "showTopActionBar", false);
		assertFalse(container.getInteractionSettings().getShowTopActionBar());
		assertTrue(activity.isFinishing());
		assertEquals(DrawActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void onCanvasMenuListsTheMenuWhenTheTopBarIsHidden() {
		activity.showMenuInListView();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		ListView list = menu.getListView();
		// The list menu has five entries with Settings at position 3, and clicking it opens the
		// settings screen.
		assertEquals(5, list.getCount());
		assertEquals("Settings", list.getItemAtPosition(3));
		shadowOf(menu).clickOnItem(3);
		startedActivity(SettingsActivity.class);
	}

	@Test
	public void helpShowsItsStepsOnTheCanvas() {
		activity.onMenu(R.id.menu_help);
		idle();
		AlertDialog categories = ShadowAlertDialog.getLatestAlertDialog();
		// The position of "Line" in getHelpCategoriesUsed is clicked in the dialog, so the dialog
		// must list categories in that same order.
		int line = draw.getHelpCategoriesUsed().indexOf("Line");
		shadowOf(categories).clickOnItem(line);
		idle();
		HelpListView helps = AppRunner.find(ShadowDialog.getLatestDialog(), HelpListView.class).get(0);
		// Clicking the first help entry must leave an active help on the canvas edge layout.
		helps.performItemClick(null, 0, 0);
		idle();
		assertNotNull(draw.getTouchDrawController().getButtonLayoutEdgeAndHelp().getActiveHelp());
	}

	@Test
	public void rateQuestionsYesOpensTheStoreAndRecordsTheVote() {
		// A startup count of 27 is set so the vote question shows; the test relies on that count
		// being past the heavy-user limit.
		container.getUsageProperties().setInt(Container.USER_STARTUP_COUNT_KEY, 27);
		container.showVoteQuestionIfUserIsAHeavyUser();
		idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(container.getUsageProperties().getBoolean(Container.USER_HAS_VOTED, false));
		Intent store = shadowOf(activity).getNextStartedActivity();
		// Yes must record the vote in the usage properties and open the store page by its market
		// URI.
		assertEquals("market://details?id=se.privafen.pro", store.getDataString());
	}
}
