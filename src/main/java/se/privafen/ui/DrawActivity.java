/*
 * The drawing screen. It registers itself with the application so that AndroidPlatform can reach
 * it, and it hosts a double-buffered DrawView that the draw worker fills. Touches and menu choices
 * are turned into InteractionDraw calls. The lifecycle drives the worker: onResume starts it and
 * orders a redraw, and onPause stops it and saves the board. The first frame posted hides the
 * startup image and triggers start-up work that runs once per process. Dialogs are built in code
 * and hand their answers to Input objects; an answer that is refused keeps its dialog open.
 */
package se.privafen.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import se.privafen.PrivafenException;
import se.privafen.R;
import se.privafen.ctrl.InteractionDraw;
import se.privafen.ctrl.InteractionLayers;
import se.privafen.ctrl.PrivafenApplication;
import se.privafen.how.Action;
import se.privafen.how.ActionPickModeEnabled;
import se.privafen.how.Input;
import se.privafen.how.InputFile;
import se.privafen.how.InputLength;
import se.privafen.how.InputList;
import se.privafen.how.InputPoint;
import se.privafen.how.InputSeriesLength;
import se.privafen.how.InputTag;
import se.privafen.how.InputText;
import se.privafen.how.help.Help;
import se.privafen.io.BoardTagConverter;
import se.privafen.io.Tag;
import se.privafen.what.Board;
import se.privafen.what.Rectangle;
import se.privafen.what.ValueTypeLength;

/**
 * The drawing screen the app opens on: it shows the drawing, passes touches on, and serves the
 * menus and the input dialogs that the drawing asks for.
 */
public class DrawActivity extends ActivityAbstract {

	/**
	 * Created in onCreate; AndroidPlatform reaches it through getDrawView to lock, fill and post
	 * frames.
	 */
	private DrawView drawView;
	private ImageView startupImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and again in onResume, so a newly created or returning screen becomes
		// the one the platform draws into.
		getPrivafenApplication().setPrivafenDrawActivity(this);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setTitle(getContainer().getAppTitle());

		FrameLayout frame = new FrameLayout(this);
		drawView = new DrawView(this);
		frame.addView(drawView);
		startupImage = new ImageView(this);
		// The application also gets the image; afterFirstFrame hides it once a frame has been
		// posted.
		getPrivafenApplication().setStartupImage(startupImage);
		frame.addView(startupImage, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
		setContentView(frame);
		// Read only when the screen is created, so a change to this setting takes effect through
		// restart().
		if (!getContainer().getInteractionSettings().getShowTopActionBar()) {
			getSupportActionBar().hide();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// One analytics session per visible period, ended in onStop.
		FlurryAgent.onStartSession(this, getPrivafenApplication().getFlurryKey());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registers again in case another instance took the slot while this one was away.
		getPrivafenApplication().setPrivafenDrawActivity(this);
		getInteractionDraw().startDrawWorker();
		// A redraw is ordered every time the screen comes back, after the worker has been started.
		getInteractionDraw().postRedrawCanvasOrder();
	}

	@Override
	protected void onPause() {
		// The worker is stopped before the board is saved. A failed save is only logged, and the
		// pause goes on.
		getInteractionDraw().stopDrawWorker();
		try {
			getContainer().getStorage().saveDrawing(getInteractionDraw().getBoard());
		} catch (PrivafenException e) {
			getContainer().log("Failed to save the drawing on pause.", e);
		}
		super.onPause();
	}

	@Override
	protected void onStop() {
		FlurryAgent.onEndSession(this);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Clears the slot only if it still holds this instance. A newer instance, such as one
		// started by restart(), has already registered in its onCreate and must keep the slot.
		if (getPrivafenApplication().getPrivafenDrawActivity() == this) {
			getPrivafenApplication().setPrivafenDrawActivity(null);
		}
		super.onDestroy();
	}

	/**
	 * Starts the screen anew, so settings such as the top action bar take effect.
	 */
	public void restart() {
		finish();
		// The same intent builds a fresh instance that reads the settings again in onCreate.
		startActivity(getIntent());
	}

	public DrawView getDrawView() {
		return drawView;
	}

	/**
	 * Runs once per process after the first frame is shown.
	 */
	private void afterFirstFrame() {
		startupImage.setVisibility(View.GONE);
		PrivafenApplication app = getPrivafenApplication();
		// The flag lives in the application, so it outlives this screen. A restarted screen hides
		// its own startup image but skips the start-up calls.
		if (!app.hasAutoloadOfLastDrawingStarted()) {
			app.setAutoloadOfLastDrawingStarted();
			getContainer().calledAfterFirstDrawViewOnes();
			getContainer().showVoteQuestionIfUserIsAHeavyUser();
		}
	}

	/**
	 * The drawing. The draw worker draws into a bitmap that this view then shows.
	 */
	public class DrawView extends View {
		/**
		 * front is what onDraw shows and back is what lockedCanvas draws into. unlockCanvasAndPost
		 * swaps them under the view's lock, which lockCanvas and onDraw also hold.
		 */
		private Bitmap front;
		private Bitmap back;
		/**
		 * Non-null only between lockCanvas and unlockCanvasAndPost.
		 */
		private Canvas lockedCanvas;
		/**
		 * Kept per view, so each new DrawView calls afterFirstFrame once.
		 */
		private boolean firstFrameShown = false;

		public DrawView(Context context) {
			super(context);
		}

		public synchronized Rectangle lockCanvas() {
			int w = getWidth();
			int h = getHeight();
			// Before layout the size is zero; null tells the caller to skip the frame, and
			// onSizeChanged orders a redraw once a size exists.
			if (w <= 0 || h <= 0) {
				return null;
			}
			// The back bitmap is reused while the size matches and recreated when it changes, for
			// example from 1080x1920 to 1920x1080 on rotation. front keeps the old size until the
			// next swap.
			if (back == null || back.getWidth() != w || back.getHeight() != h) {
				back = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			}
			lockedCanvas = new Canvas(back);
			// The area always starts at the view's origin and covers the whole view.
			return new Rectangle(0, 0, w, h);
		}

		/**
		 * Not synchronized; read by the drawing side between lock and post.
		 */
		public Canvas getLockedCanvas() {
			return lockedCanvas;
		}

		public synchronized void unlockCanvasAndPost() {
			Bitmap shown = front;
			// The buffers are swapped, not copied. The previous front becomes the next back and
			// still holds an older frame, which the next lock's background fill covers.
			front = back;
			back = shown;
			lockedCanvas = null;
			// postInvalidate may be called from any thread, unlike invalidate.
			postInvalidate();
			if (!firstFrameShown) {
				firstFrameShown = true;
				// afterFirstFrame changes views, so it is posted to run on the view's main thread.
				post(new Runnable() {
					@Override
					public void run() {
						afterFirstFrame();
					}
				});
			}
		}

		@Override
		protected synchronized void onDraw(Canvas canvas) {
			// Until the first swap front is null and nothing is drawn.
			if (front != null) {
				canvas.drawBitmap(front, 0, 0, null);
			}
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			// Redraws at the new size; lockCanvas then makes a back bitmap that matches.
			getInteractionDraw().postRedrawCanvasOrder();
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			int touchType;
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				touchType = Board.TOUCH_TYPE_ONE_FINGER_DOWN;
				break;
			case MotionEvent.ACTION_MOVE:
				touchType = Board.TOUCH_TYPE_MOVE;
				break;
			// A cancelled gesture is reported like a lifted finger, so the controller always sees
			// it end.
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				touchType = Board.TOUCH_TYPE_ONE_FINGER_UP;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				touchType = Board.TOUCH_TYPE_TWO_FINGERS_DOWN;
				break;
			case MotionEvent.ACTION_POINTER_UP:
				touchType = Board.TOUCH_TYPE_TWO_FINGERS_UP;
				break;
			default:
				return false;
			}
			// Only the first two pointers are passed; with one pointer the second coordinates are
			// -1, for example onTouch(type, 120, 300, -1, -1, w, h). The view size lets the
			// controller relate the coordinates to the screen.
			boolean two = event.getPointerCount() > 1;
			getInteractionDraw().onTouch(touchType, event.getX(0), event.getY(0), two ? event.getX(1) : -1, two ? event.getY(1) : -1,
					getWidth(), getHeight());
			// Returning true keeps the moves and lifts of this gesture coming to this view.
			return true;
		}
	}

	// ----- Menus

	@Override
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		// The application picks the menu resource, so the action bar and showMenuInListView list
		// the same entries.
		getSupportMenuInflater().inflate(getPrivafenApplication().getMenuId(), menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		return onMenu(item.getItemId());
	}

	/**
	 * The menu's entries in a list, for when the top action bar is hidden.
	 */
	public void showMenuInListView() {
		// The PopupMenu is never shown; it only supplies a Menu to inflate into. Titles keep the
		// menu's order, so the index chosen in the list maps back to the same item.
		final Menu menu = new PopupMenu(this, drawView).getMenu();
		new MenuInflater(this).inflate(getPrivafenApplication().getMenuId(), menu);
		String[] titles = new String[menu.size()];
		for (int i = 0; i < menu.size(); i++) {
			titles[i] = menu.getItem(i).getTitle().toString();
		}
		new AlertDialog.Builder(this).setTitle("Menu").setItems(titles, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				onMenu(menu.getItem(which).getItemId());
			}
		}).show();
	}

	/**
	 * Unknown ids give -1, which onMenu reports as not handled by returning false.
	 */
	private int menuCode(int itemId) {
		if (itemId == R.id.menu_share) return PrivafenApplication.MENU_SHARE;
		if (itemId == R.id.menu_help) return PrivafenApplication.MENU_HELP;
		if (itemId == R.id.menu_file) return PrivafenApplication.MENU_FILE;
		if (itemId == R.id.menu_layer) return PrivafenApplication.MENU_LAYER;
		if (itemId == R.id.menu_settings) return PrivafenApplication.MENU_SETTINGS;
		if (itemId == R.id.menu_calibrate_camera_height) return PrivafenApplication.MENU_CALIBRATE_CAMERA_HEIGHT;
		return -1;
	}

	/**
	 * Shared by the action bar and the list menu, so both run the same choices.
	 */
	public boolean onMenu(int itemId) {
		switch (menuCode(itemId)) {
		case PrivafenApplication.MENU_FILE:
			showFileMenu();
			return true;
		case PrivafenApplication.MENU_SHARE:
			showShareMenu();
			return true;
		case PrivafenApplication.MENU_LAYER:
			showLayerTable();
			return true;
		case PrivafenApplication.MENU_SETTINGS:
			startActivity(new Intent(this, SettingsActivity.class));
			return true;
		case PrivafenApplication.MENU_HELP:
			showHelpCategories();
			return true;
		case PrivafenApplication.MENU_CALIBRATE_CAMERA_HEIGHT:
			getInteractionDraw().userSelectedCalibrateCameraHeight();
			return true;
		default:
			return false;
		}
	}

	/**
	 * Runs a menu choice; a PrivafenException is shown to the user.
	 */
	private void tryRun(Runnable choice) {
		// PrivafenException must be unchecked, since Runnable.run cannot throw a checked one.
		// Other runtime exceptions are not caught here.
		try {
			choice.run();
		} catch (PrivafenException e) {
			getInteractionDraw().getPlatform().showUserMsgDialog(e.getMessage());
		}
	}

	private void showFileMenu() {
		final InteractionDraw draw = getInteractionDraw();
		new AlertDialog.Builder(this).setTitle("File")
				.setItems(new String[] { "New", "Open", "Save as", "Rename", "Delete" }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, final int which) {
						if (which == 0) {
							tryRun(new Runnable() { public void run() { draw.userSelectedNewDrawing(); } });
						} else if (which == 1) {
							showFileSelector("Open", getContainer().getStorage().getMainDrawingsFolder(),
									draw.getBoard().getFile().getParentFile(), new FileSelectedListener() {
								@Override
								public void fileSelected(final File file) {
									tryRun(new Runnable() { public void run() { draw.userSelectedLoadDrawing(file); } });
								}
							});
						} else if (which == 2) {
							// The Save as dialog opens only when this returns true.
							if (draw.ifFileCountLimitReachedShowBuyPrivafenDialog()) {
								askText("Save as", "", new TextAnswer() {
									public boolean answered(final String name) {
										// The one-element array lets the Runnable pass its result
										// out. If the save throws, it stays false and the dialog
										// stays open for another name.
										final boolean[] done = new boolean[1];
										tryRun(new Runnable() { public void run() { done[0] = draw.userSelectedSaveAsDrawing(name); } });
										return done[0];
									}
								});
							}
						} else if (which == 3) {
							askText("Rename", draw.getBoard().getFile().getName(), new TextAnswer() {
								public boolean answered(final String name) {
									tryRun(new Runnable() { public void run() { draw.userSelectedRenameDrawing(name); } });
									// Always true, so the rename dialog closes even when the
									// rename threw and its message was shown.
									return true;
								}
							});
						} else {
							// A confirmation is asked for first; only Delete calls
							// userSelectedDeleteDrawing.
							new AlertDialog.Builder(DrawActivity.this).setMessage("Delete " + draw.getBoard().getFile().getName() + "?")
									.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface d, int w) {
											tryRun(new Runnable() { public void run() { draw.userSelectedDeleteDrawing(); } });
										}
									}).setNegativeButton("Cancel", null).show();
						}
					}
				}).show();
	}

	private void showShareMenu() {
		final InteractionDraw draw = getInteractionDraw();
		// A false return ends the menu here, without showing the format list.
		if (!draw.ifNotShareIsAvailableShowBuyPrivafenDialog()) {
			return;
		}
		new AlertDialog.Builder(this).setTitle("Share")
				.setItems(new String[] { "Privafen", "PDF", "DXF" }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, final int which) {
						tryRun(new Runnable() {
							public void run() {
								// The index follows the item array: 0 is Privafen, 1 is PDF, and
								// anything else is DXF.
								if (which == 0) {
									draw.userSelectedShareDrawingAsPrivafen();
								} else if (which == 1) {
									draw.userSelectedShareDrawingAsPdf();
								} else {
									draw.userSelectedShareDrawingAsDxf();
								}
							}
						});
					}
				}).show();
	}

	/**
	 * The layer table: draw and dimension layer, visible and locked for each layer. A layer's
	 * name opens its own screen.
	 */
	private void showLayerTable() {
		final InteractionLayers layers = getContainer().getInteractionLayers();
		// Box clicks change the rows of this table; the layers get the table through
		// changeLayerConfigTo only when OK is pressed.
		final InteractionLayers.PickChangeTable table = layers.getNewPickChangeTable();
		LinearLayout list = new LinearLayout(this);
		list.setOrientation(LinearLayout.VERTICAL);
		// One refresh per row. After every click all rows are read back into their boxes, so a
		// refused change is undone on screen and the boxes always match the table.
		final List<Runnable> refreshes = new ArrayList<Runnable>();
		for (final InteractionLayers.PickChangeRow row : table.getRows()) {
			// The name above two pairs of boxes, so that all four fit on a narrow screen.
			LinearLayout line = new LinearLayout(this);
			line.setOrientation(LinearLayout.VERTICAL);
			TextView name = new TextView(this);
			name.setText(row.getName());
			name.setPadding(0, 0, 16, 0);
			name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the layer's own screen at once, without applying the table or closing
					// this dialog.
					getInteractionDraw().userSelectedEditLayer(row.getName());
				}
			});
			line.addView(name);
			LinearLayout pair = new LinearLayout(this);
			line.addView(pair);
			final CheckBox draw = layerBox(pair, "Draw");
			final CheckBox dim = layerBox(pair, "Dimension");
			pair = new LinearLayout(this);
			line.addView(pair);
			final CheckBox visible = layerBox(pair, "Visible");
			final CheckBox locked = layerBox(pair, "Locked");
			refreshes.add(new Runnable() {
				public void run() {
					draw.setChecked(row.isDraw());
					dim.setChecked(row.isDim());
					visible.setChecked(row.isVisible());
					locked.setChecked(row.isLocked());
				}
			});
			View.OnClickListener change = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (v == draw) {
						row.selectDraw();
					} else if (v == dim) {
						row.selectDim();
					} else if (v == visible ? !row.tryChangeVisible() : !row.tryChangeLocked()) {
						getInteractionDraw().getPlatform().showUserMsg("The draw and dimension layers must stay visible and unlocked.");
					}
					for (Runnable r : refreshes) {
						r.run();
					}
				}
			};
			for (View box : new View[] { draw, dim, visible, locked }) {
				box.setOnClickListener(change);
			}
			list.addView(line);
		}
		// Fills all boxes from the rows before the dialog is shown.
		for (Runnable r : refreshes) {
			r.run();
		}
		new AlertDialog.Builder(this).setTitle("Layers").setView(scroll(list))
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						layers.changeLayerConfigTo(table);
						// A redraw follows so the new layer setup appears.
						getInteractionDraw().postRedrawCanvasOrder();
					}
				}).setNeutralButton("Import", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Works apart from the table; box changes not yet confirmed with OK are
						// not applied.
						getInteractionDraw().userSelectedImportLayers();
					}
				}).setNegativeButton("Cancel", null).show();
	}

	private CheckBox layerBox(LinearLayout line, String text) {
		CheckBox box = new CheckBox(this);
		box.setText(text);
		// Zero width with weight 1 makes the two boxes of a pair share the line equally.
		line.addView(box, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		return box;
	}

	private void showHelpCategories() {
		final List<String> categories = getInteractionDraw().getHelpCategoriesUsed();
		new AlertDialog.Builder(this).setTitle("Help")
				.setItems(categories.toArray(new String[0]), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The index maps into the same list that supplied the titles.
						showHelps(categories.get(which));
					}
				}).show();
	}

	private void showHelps(String category) {
		final List<Help> helps = getInteractionDraw().getHelps(category);
		final Dialog dialog = new Dialog(this);
		dialog.setTitle(category);
		dialog.setContentView(new HelpListView(this, helps, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Closed before the help starts; a false result means a help is already running
				// and nothing started.
				dialog.dismiss();
				if (!getInteractionDraw().userSelectedHelp(helps.get(position))) {
					getInteractionDraw().getPlatform().showUserMsg("Cancel the running help before starting another.");
				}
			}
		}));
		dialog.show();
	}

	// ----- Input dialogs

	private interface TextAnswer {
		boolean answered(String text);
	}

	private interface ButtonAnswer {
		/** Returns true when the answer was taken and the dialog may close. */
		boolean answered(int button);
	}

	/**
	 * One OK button plus Cancel; the dialog stays open while the answer returns false.
	 */
	private void askText(String title, String text, final TextAnswer answer) {
		final EditText field = new EditText(this);
		field.setText(text);
		showInputDialog(title, field, new String[] { "OK" }, new ButtonAnswer() {
			public boolean answered(int button) {
				return answer.answered(field.getText().toString());
			}
		});
	}

	/**
	 * A dialog with one button for each text (at most three) and Cancel; a button's answer keeps
	 * the dialog open when it is refused.
	 */
	private AlertDialog showInputDialog(String title, View content, String[] buttons, final ButtonAnswer answer) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(title).setView(content);
		// With no texts given, a single OK button is used.
		if (buttons == null || buttons.length == 0) {
			buttons = new String[] { "OK" };
		}
		// Maps a button's index to Android's slot: 0 is positive, 1 is neutral, 2 is negative.
		// With fewer than three texts the negative slot is Cancel, which closes the dialog as
		// usual.
		final int[] which = { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE };
		// Listeners given to the builder always dismiss the dialog. Passing null and then setting
		// each button's own listener after show() lets a refused answer keep the dialog open.
		builder.setPositiveButton(buttons[0], null);
		if (buttons.length > 1) {
			builder.setNeutralButton(buttons[1], null);
		}
		if (buttons.length > 2) {
			builder.setNegativeButton(buttons[2], null);
		} else {
			builder.setNegativeButton("Cancel", null);
		}
		final AlertDialog dialog = builder.show();
		// Texts beyond the third get no button; for example {"OK", "Apply"} gives 0 on positive, 1
		// on neutral and Cancel on negative.
		for (int k = 0; k < Math.min(3, buttons.length); k++) {
			final int button = k;
			dialog.getButton(which[k]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (answer.answered(button)) {
						dialog.dismiss();
					}
				}
			});
		}
		return dialog;
	}

	private EditText field(LinearLayout form, String label, String value, boolean number) {
		TextView text = new TextView(this);
		text.setText(label);
		form.addView(text);
		EditText field = new EditText(this);
		field.setText(value);
		if (number) {
			String keyboard = getContainer().getInteractionSettings().getKeyboardType();
			// The keyboard setting only picks the input type: "Text", "Phone", or else a signed
			// decimal number pad. The entered text is not checked here.
			field.setInputType("Text".equals(keyboard) ? InputType.TYPE_CLASS_TEXT : "Phone".equals(keyboard) ? InputType.TYPE_CLASS_PHONE
					: InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
		}
		form.addView(field);
		return field;
	}

	private void showFileSelector(String title, File root, File current, final FileSelectedListener listener) {
		final Dialog dialog = new Dialog(this);
		dialog.setTitle(title);
		FileSelectedListener close = new FileSelectedListener() {
			@Override
			public void fileSelected(File file) {
				// Closed before the listener runs, so the listener may open a new dialog.
				dialog.dismiss();
				listener.fileSelected(file);
			}
		};
		// A null root picks the grid selector, and any other root picks a list rooted there.
		if (root == null) {
			dialog.setContentView(new FileSelectorGrid(getContainer(), this, current, close));
		} else {
			dialog.setContentView(new FileSelectorList(getContainer(), this, root, current, close));
		}
		dialog.show();
	}

	/**
	 * Shows the dialog for the input that the action asks for, and hands the answer to the input.
	 */
	public void showActionDialog(Action action) {
		final InteractionDraw draw = getInteractionDraw();
		final Input in = action.getInput(draw.getBoard());
		final ValueTypeLength lengthType = getContainer().getInteractionSettings().getLengthType();
		LinearLayout form = new LinearLayout(this);
		form.setOrientation(LinearLayout.VERTICAL);
		// The first branch that matches wins, so the order of these type checks decides which
		// dialog an input gets.
		if (in instanceof InputFile) {
			final InputFile inFile = (InputFile) in;
			FileSelectedListener chosen = new FileSelectedListener() {
				@Override
				public void fileSelected(File file) {
					inFile.setFile(file);
					// Choosing a file always reports action 0.
					inFile.setActionsChosen(0);
					inFile.performActionCallBack(draw, true);
				}
			};
			boolean grid = inFile.getInputLayout() == InputFile.Layout.GRID;
			showFileSelector(in.getQuestion(), grid ? null : inFile.getRootFolder(), inFile.getCurrentFolder(), chosen);
		} else if (in instanceof InputList) {
			new AlertDialog.Builder(this).setTitle(in.getQuestion()).setItems(in.getActionTexts(), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The row index is the action chosen. Dismissing the list reports nothing.
					in.setActionsChosen(which);
					in.performActionCallBack(draw, true);
				}
			}).show();
		} else if (in instanceof InputTag) {
			showTagDialog((InputTag) in);
		} else if (in instanceof InputSeriesLength) {
			final InputSeriesLength series = (InputSeriesLength) in;
			final List<EditText> fields = new ArrayList<EditText>();
			String[] descriptions = series.getValueDescription();
			for (int i = 0; i < descriptions.length; i++) {
				List<Double> lengths = series.getLengths();
				// Prefilled from meters in the user's length unit. Missing or null entries stay
				// empty; for example three descriptions and two lengths leave the third field
				// blank.
				String value = lengths != null && i < lengths.size() && lengths.get(i) != null ? lengthType.convertFromMeterToType(lengths.get(i)) : "";
				fields.add(field(form, descriptions[i], value, true));
			}
			addModeButtons(form, action, showInputDialog(in.getQuestion(), scroll(form), in.getActionTexts(), new ButtonAnswer() {
				public boolean answered(int button) {
					List<String> answers = new ArrayList<String>();
					for (EditText f : fields) {
						answers.add(f.getText().toString());
					}
					// Fields are passed as raw strings, and the callback's result decides whether
					// the dialog closes.
					return series.performActionCallBack(draw, true, button, answers);
				}
			}));
		} else if (in instanceof InputPoint) {
			final InputPoint inPoint = (InputPoint) in;
			final String[] buttons = in.getActionTexts();
			// When the first button is "Length and Angle", each field takes either meaning, and
			// the labels say so.
			boolean lengthAngle = buttons != null && buttons.length > 0 && "Length and Angle".equals(buttons[0]);
			String x = inPoint.getPoint() == null ? "" : lengthType.convertFromMeterToType(inPoint.getPoint().x());
			String y = inPoint.getPoint() == null ? "" : lengthType.convertFromMeterToType(inPoint.getPoint().y());
			final EditText first = field(form, lengthAngle ? "Length or x" : "x", x, true);
			final EditText second = field(form, lengthAngle ? "Angle or y" : "y", y, true);
			addModeButtons(form, action, showInputDialog(in.getQuestion(), form, buttons, new ButtonAnswer() {
				public boolean answered(int button) {
					inPoint.setActionsChosen(button);
					// The text of the button pressed decides how the fields are read. For example,
					// with {"Length and Angle", "XY"}, button 0 reads a length and an angle, and
					// button 1 reads x and y.
					if (buttons != null && button < buttons.length && "Length and Angle".equals(buttons[button])) {
						return inPoint.performActionLengthAngleCallBack(draw, true, first.getText().toString(), second.getText().toString());
					}
					return inPoint.performActionXyCallBack(draw, true, first.getText().toString(), second.getText().toString());
				}
			}));
		} else if (in instanceof InputText) {
			final InputText inText = (InputText) in;
			String value;
			boolean number = in instanceof InputLength;
			if (number) {
				InputLength inLength = (InputLength) in;
				// Converted to the user's unit when the input asks for it, otherwise shown raw,
				// for example 2.5 as "2.5".
				value = inLength.getConvertValueUsingLengthType() ? lengthType.convertFromMeterToType(inLength.getLength())
						: Double.toString(inLength.getLength());
			} else {
				value = inText.getText() == null ? "" : inText.getText();
			}
			final EditText field = field(form, "", value, number);
			addModeButtons(form, action, showInputDialog(in.getQuestion(), form, in.getActionTexts(), new ButtonAnswer() {
				public boolean answered(int button) {
					return inText.performActionCallBack(draw, true, button, field.getText().toString());
				}
			}));
		} else {
			// Any other input needs no dialog, and its callback runs at once.
			in.performActionCallBack(draw, true);
		}
	}

	/**
	 * Buttons that leave the dialog for giving the input by touch or with the camera, where the
	 * action allows it.
	 */
	private void addModeButtons(LinearLayout form, Action action, final AlertDialog dialog) {
		// Only actions of this type can switch mode; others get no extra buttons.
		if (!(action instanceof ActionPickModeEnabled)) {
			return;
		}
		final InteractionDraw draw = getInteractionDraw();
		LinearLayout row = new LinearLayout(this);
		// Touch comes first, then camera; each button appears only if the action enables that
		// mode.
		for (final boolean touch : new boolean[] { true, false }) {
			if (touch ? action.isEnabledForTouchMode() : action.isEnabledForCameraMode()) {
				android.widget.Button mode = new android.widget.Button(this);
				mode.setText(touch ? "Touch Mode" : "Camera Mode");
				mode.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The input dialog is closed unanswered before the mode changes.
						dialog.dismiss();
						if (touch) {
							draw.userSelectedPickMode();
						} else {
							draw.userSelectedCaptureMode();
						}
					}
				});
				row.addView(mode);
			}
		}
		form.addView(row);
	}

	private View scroll(View content) {
		ScrollView scroll = new ScrollView(this);
		scroll.addView(content);
		return scroll;
	}

	/**
	 * One field for each attribute of the item's tag, by the attribute's type.
	 */
	private void showTagDialog(final InputTag in) {
		final Tag tag = in.getTag();
		// The converter for the tag's name supplies the attribute keys and the type of each.
		BoardTagConverter.TagItemConverter converter = getContainer().getStorage().getBoardTagConverter().getTagItemConverter(tag.getName());
		LinearLayout form = new LinearLayout(this);
		form.setOrientation(LinearLayout.VERTICAL);
		final List<Runnable> writeBack = new ArrayList<Runnable>();
		for (String key : converter.getAttributeKeys(tag)) {
			BoardTagConverter.TagAttributeType type = converter.getAttributeType(key);
			if (type instanceof BoardTagConverter.TagAttributeTypeBoolean) {
				final BoardTagConverter.TagAttributeTypeBoolean typeBoolean = (BoardTagConverter.TagAttributeTypeBoolean) type;
				final CheckBox box = new CheckBox(this);
				box.setText(type.getFieldName());
				box.setChecked(typeBoolean.getBooleanValue(tag));
				form.addView(box);
				writeBack.add(new Runnable() { public void run() { typeBoolean.setBooleanValue(tag, box.isChecked()); } });
			} else if (type instanceof BoardTagConverter.TagAttributeTypeList) {
				final BoardTagConverter.TagAttributeTypeList typeList = (BoardTagConverter.TagAttributeTypeList) type;
				TextView label = new TextView(this);
				label.setText(type.getFieldName());
				form.addView(label);
				final List<String> ids = typeList.getIds();
				final Spinner spinner = new Spinner(this);
				spinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, typeList.getValues()));
				// An id not in the list gives index -1, which is raised to 0 so the first entry is
				// selected.
				spinner.setSelection(Math.max(0, ids.indexOf(typeList.getId(tag))));
				form.addView(spinner);
				writeBack.add(new Runnable() { public void run() { typeList.setId(tag, ids.get(spinner.getSelectedItemPosition())); } });
			} else {
				// Any type that is neither boolean nor list is treated as text; another type would
				// fail this cast.
				final BoardTagConverter.TagAttributeTypeText typeText = (BoardTagConverter.TagAttributeTypeText) type;
				String value = typeText.getTextValue(tag);
				final EditText field = field(form, type.getFieldName(), value == null ? "" : value, false);
				writeBack.add(new Runnable() { public void run() { typeText.setTextValue(tag, field.getText().toString()); } });
			}
		}
		// Values are written back only on Done, and Cancel leaves the tag as it was.
		showInputDialog(in.getQuestion(), scroll(form), new String[] { "Done" }, new ButtonAnswer() {
			public boolean answered(int button) {
				try {
					for (Runnable r : writeBack) {
						r.run();
					}
				} catch (RuntimeException e) {
					getInteractionDraw().getPlatform().showUserMsg("You entered wrong value in one or more fields.");
					return false;
				}
				in.performActionCallBack(getInteractionDraw(), true);
				return true;
			}
		});
	}
}
