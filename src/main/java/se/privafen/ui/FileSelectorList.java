/*
 * Browses one directory at a time, starting at currentDir and stopping at rootDir on the way up.
 * The entries of the current directory are cached in currentFiles; each navigation clears that
 * cache and calls notifyDataSetChanged, so the adapter rebuilds the rows through getCurrentFiles.
 * Below the root, the first row is a placeholder File named with the parent label, and tapping it
 * moves up. Tapping a directory enters it, and tapping any other file passes it to the listener.
 * Colors come from the interaction settings: the background brush, and its inverse for text and
 * dividers.
 */
package se.privafen.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import se.privafen.R;
import se.privafen.ctrl.Container;
import se.privafen.ui.util.LayoutUtils;

public class FileSelectorList extends ListView implements AdapterView.OnItemClickListener
{
  /**
   * Used both as the row label and as the name of the placeholder File that onItemClick recognises
   * in order to go up a level.
   */
  private final String PARANT_DIRECTORY = "\u2191 Parent Directory \u2191";

  private LayoutInflater mInflater = null;

  private HelpListAdapter adapter;
  private Container container;
  private File rootDir;
  private File currentDir;
  private FileSelectedListener selectedListener;
  private List<File> currentFiles;
  private int textColor;

  public FileSelectorList(Container container, Context ctx, File rootDir, File currentDir, FileSelectedListener listener)
  {
    super(ctx);
    mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    this.container = container;
    this.rootDir = rootDir;
    this.currentDir = currentDir;
    this.selectedListener = listener;    

    int backgroundColor = ColorPickerDialog.getAndroidIntRepresentation(container.getInteractionSettings().getBackgroundColorBrush());
    setBackgroundColor(backgroundColor);
    setCacheColorHint(Color.TRANSPARENT);

    // The inverted background brush gives the row text and the one-pixel divider a color that
    // contrasts with the background.
    textColor = ColorPickerDialog.getAndroidIntRepresentation(container.getInteractionSettings().getBackgroundColorBrush().inverted());
    setDivider(new ColorDrawable(textColor));
    setDividerHeight(1);
  
    LayoutUtils.Layout.WidthFill_HeightFill.applyLinearLayoutParams(this);

    adapter = new HelpListAdapter(ctx);
    setAdapter(adapter);

    setOnItemClickListener(this);
  }



  @Override
  public void onItemClick(AdapterView<?> adpView, View view, int position, long id)
  {
    File file = getCurrentFiles().get(position);
    // The placeholder File is relative and normally does not exist, so it is also caught by the
    // exists check. A file deleted since listing also moves up one level, but never above rootDir.
    if(file.getName().equals(PARANT_DIRECTORY) || !file.exists())
    {
      if(!currentDir.equals(rootDir))
        currentDir = currentDir.getParentFile();
      // Clearing currentFiles makes the next adapter call rebuild the listing for the new
      // directory, and notifyDataSetChanged triggers that redraw.
      currentFiles = null;
      adapter.notifyDataSetChanged();
    }
    else if(file.isDirectory())
    {
      // Entering a directory drops the cached listing in the same way as going up.
      currentDir = file;
      currentFiles = null;
      adapter.notifyDataSetChanged();
    }
    else
      selectedListener.fileSelected(file);
  }

  /**
   * Lazily lists currentDir and keeps the result until navigation clears it. Below the root the
   * placeholder comes first: in rootDir/a holding x and y the rows are placeholder, x, y, while in
   * rootDir itself they are just x, y. An unreadable directory lists only the placeholder, or
   * nothing at the root.
   */
  public List<File> getCurrentFiles()
  {
    if(currentFiles == null)
    {
      currentFiles = new ArrayList<File>();
      if(!currentDir.equals(rootDir))
        currentFiles.add(new File(PARANT_DIRECTORY));
      File[] children = currentDir.listFiles();
      if(children != null)
        for(File file: children)
          currentFiles.add(file);
    }
    return currentFiles;
  }

  /**
   * An inner class, so it reads the outer view's getCurrentFiles, inflater, textColor and
   * container directly.
   */
  public class HelpListAdapter extends BaseAdapter
  {
    private Context context;

    public HelpListAdapter(Context context)
    {
      this.context = context;
    }

    public int getCount()
    {
      return getCurrentFiles().size();
    }

    public Object getItem(int i)
    {
      return getCurrentFiles().get(i);
    }

    public long getItemId(int i)
    {
        return i;
    }

    public View getView(int index, View cellRenderer, ViewGroup parent)
    {
      ViewHolder mHolder;
      if (cellRenderer == null)
      {
        cellRenderer = mInflater.inflate(R.layout.row_fileselector, null);

        mHolder = new ViewHolder();
        mHolder.image = (ImageView) cellRenderer.findViewById(R.id.img);
        mHolder.name = (TextView) cellRenderer.findViewById(R.id.name);
        // Text color and size are set only when a row is first inflated; recycled rows keep them.
        mHolder.name.setTextColor(textColor);
        float textSize = 15;
        mHolder.name.setTextSize(textSize);


        cellRenderer.setTag(mHolder);

      }
      else
        mHolder = (ViewHolder) cellRenderer.getTag();
      // Row contents are rebound on every call because a recycled row may still show another file.
      setData(getCurrentFiles().get(index), mHolder);

      return cellRenderer;
    }
    private void setData(File file, ViewHolder mHolder)
    {
      // The placeholder's File is built from the label alone, so getName returns the label as the
      // row text.
      mHolder.name.setText(file.getName() );

      // Regular files show their icon only when one exists on disk. Other files and directories,
      // including the parent placeholder, hide the image, also in a recycled row.
      if(file.isFile())
      {
        File iconFile = container.getStorage().getIconFile(file);
        if(iconFile!=null && iconFile.exists())
        {
          Log.d("Privafen", "Loading image " + iconFile.getAbsolutePath());
          mHolder.image.setImageURI(Uri.fromFile(iconFile));

          mHolder.image.setBackgroundColor(Color.RED);
          mHolder.image.setScaleType(ImageView.ScaleType.FIT_START);
          // Visibility is set back to VISIBLE here because a recycled row may have had its image
          // hidden.
          mHolder.image.setVisibility(View.VISIBLE);
        }
        else
          mHolder.image.setVisibility(View.GONE);
      }
      else
      {
        mHolder.image.setVisibility(View.GONE);
      }
    }

    /**
     * Builds a row in code rather than from a layout, as a table with the icon in one row and the
     * name in the row below. setFile changes the icon only for a regular file that has an icon on
     * disk, or for an entry that is not a regular file.
     */
    private class CellRendererView extends TableLayout
    {
      private TextView name;
      private ImageView icon;

      public CellRendererView()
      {
        super(context);

        setPadding(10, 10, 10, 10);

        TableRow rowA = new TableRow(context);
        addView(rowA);
        LayoutUtils.Layout.WidthFill_HeightWrap.applyTableLayoutParams(rowA);

        icon = new ImageView(context);
        rowA.addView(icon);
        TableRow rowB = new TableRow(context);
        addView(rowB);
        LayoutUtils.Layout.WidthFill_HeightWrap.applyTableLayoutParams(rowB);
        name = new TextView(context);
        name.setTextColor(textColor);
        name.setTextSize(15);
        LayoutUtils.Layout.WidthWrap_HeightWrap.applyTableRowParams(name);
        name.setPadding(10, 10, 10, 10);
        rowB.addView(name);
      }

      public void setFile(File file)
      {
        name.setText(file.getName() );

        if(file.isFile())
        {
          File iconFile = container.getStorage().getIconFile(file);
          if(iconFile!=null && iconFile.exists())
          {
            Log.d("Privafen", "Loading image " + iconFile.getAbsolutePath());
            icon.setImageURI(Uri.fromFile(iconFile));
            icon.setBackgroundColor(Color.RED);
            icon.setScaleType(ImageView.ScaleType.FIT_START);
          }
        }
        else
        {
          icon.setImageBitmap(null);
        }
      }
    }
  }

  /**
   * Keeps a row's image and name views in its tag so that recycled rows skip findViewById.
   */
  private static class ViewHolder
  {
    public ImageView image;
    public TextView name;
  }
}
