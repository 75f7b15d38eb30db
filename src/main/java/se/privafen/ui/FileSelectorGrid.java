/*
 * Shows every non-directory file found at any depth under rootDir as an icon in a three-column
 * grid, with the directories themselves left out. The file list is built by a recursive scan on
 * the first getFiles call and then cached, so the adapter and the click handler index the same
 * list. Icons come from the container's storage, and tapping a cell hands its file to the
 * FileSelectedListener.
 */
package se.privafen.ui;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import se.privafen.R;
import se.privafen.ctrl.Container;
import se.privafen.ui.util.LayoutUtils;

public class FileSelectorGrid extends GridView implements AdapterView.OnItemClickListener
{
  /**
   * Static and replaced by each constructor; the static adapter inflates its cells through it.
   */
  private static LayoutInflater mInflater = null;

  private File rootDir;
  private FileSelectedListener selectedListener;
  private List<File> files;
  private int numberOfColumns;
  private FileSelectorAdapter adapter;
  private Container container;

  public FileSelectorGrid(Container container, Context ctx, File rootDir, FileSelectedListener listener)
  {
    super(ctx);

    this.container = container;
    this.rootDir = rootDir;
    this.selectedListener = listener;

    mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    int backgroundColor = ColorPickerDialog.getAndroidIntRepresentation(container.getInteractionSettings().getBackgroundColorBrush());
    setBackgroundColor(backgroundColor);
    // A transparent cache hint keeps the list's scroll caching from painting over the configured
    // background.
    setCacheColorHint(Color.TRANSPARENT);

    numberOfColumns = 3;
    setNumColumns(numberOfColumns);


    LayoutUtils.Layout.WidthFill_HeightFill.applyLinearLayoutParams(this);

    adapter = new FileSelectorAdapter(this, ctx);
    setAdapter(adapter);

    setOnItemClickListener(this);
  }

  public int getNumberOfColumns()
  {
    return numberOfColumns;
  }

  @Override
  public void onItemClick(AdapterView<?> adpView, View view, int position, long id)
  {
    // The position maps straight into the cached list that the adapter counted, so cell and file
    // match.
    File file = getFiles().get(position);
    selectedListener.fileSelected(file);
  }

  public List<File> getFiles()
  {
    // Scanned once; nothing here clears the cache, so files added or removed later are not shown.
    if (files == null)
    {
      files = new ArrayList<File>();
      collectFiles(rootDir, files);
    }
    return files;
  }

  // Recursively gathers all non-directory files below the given directory
  private void collectFiles(File directory, List<File> files)
  {
    if (directory != null)
    {
      File[] children = directory.listFiles();
      // listFiles gives null when the path is not a readable directory; such a directory adds
      // nothing.
      if (children == null)
        return;
      for (File file : children)
      {
        // Depth-first: a subdirectory's files are inserted where that subdirectory was listed, in
        // listFiles order, which the platform does not fix.
        if (file.isDirectory())
        {
          collectFiles(file, files);
        }
        else
          this.files.add(file);
      }
    }
  }


  private static class ViewHolder
  {
    public ImageView img;
  }

  /**
   * Reads everything through the grid's getFiles, so the first getCount call triggers the scan.
   */
  public static class FileSelectorAdapter extends BaseAdapter
  {
    private final FileSelectorGrid fileSelector;
    private Context context;
    private static final int PADDING = 5;

    public FileSelectorAdapter(FileSelectorGrid fileSelector, Context context)
    {
      this.fileSelector = fileSelector;
      this.context = context;
    }

    public int getCount()
    {
      return fileSelector.getFiles().size();
    }

    public Object getItem(int i)
    {
      return fileSelector.getFiles().get(i);
    }

    public long getItemId(int i)
    {
      return i;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
      ViewHolder holder;
      // A new cell is inflated from row_grid and its image view is kept in a ViewHolder tag;
      // recycled cells reuse that holder.
      if (convertView == null)
      {
        holder = new ViewHolder();
        convertView = mInflater.inflate(R.layout.row_grid, null);
        holder.img = (ImageView) convertView.findViewById(R.id.img);
        convertView.setTag(holder);
      }
      else
      {
        holder = (ViewHolder) convertView.getTag();
      }
      File file = fileSelector.getFiles().get(position);
      // The storage maps a file to its icon path, and the result may be null.
      File iconFile = fileSelector.container.getStorage().getIconFile(file);
      // With no icon file, the image is cleared, also in a recycled cell.
      if(iconFile!=null && iconFile.exists())
        holder.img.setImageURI(Uri.fromFile(iconFile));
      else
        holder.img.setImageDrawable(null);
      return convertView;
    }

    public interface OnSelectedListener
    {
      public void fileSelected(File file);
    }
  }
}
