/*
 * Lists Help entries, one row per entry, with the title in large text above its description. The
 * list passed in is kept by reference and read through getHelps on each adapter call. The adapter
 * attaches itself in its constructor, and item clicks go straight to the listener the caller
 * supplies.
 */
package se.privafen.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.List;

import se.privafen.how.help.Help;
import se.privafen.ui.util.LayoutUtils;

public class HelpListView extends ListView
{
  /**
   * The adapter reads this only through getHelps, so a subclass that overrides getHelps changes
   * what is shown.
   */
  protected List<Help> helps;

  public HelpListView(Context ctx, List<Help> helps, AdapterView.OnItemClickListener listener)
  {
    super(ctx);
    this.helps = helps;

    LayoutUtils.Layout.WidthFill_HeightFill.applyLinearLayoutParams(this);

    // The adapter registers itself on this list view
    new HelpListAdapter(ctx, this);

    setOnItemClickListener(listener);
  }

  public List<Help> getHelps()
  {
    return helps;
  }

  public class HelpListAdapter extends BaseAdapter
  {
    private Context context;

    public HelpListAdapter(Context context, ListView listview)
    {
      this.context = context;
      listview.setAdapter(this);
    }

    public int getCount()
    {
      return getHelps().size();
    }

    public Object getItem(int i)
    {
      return getHelps().get(i);
    }

    public long getItemId(int i)
    {
        return i;
    }

    /**
     * Rows are built in code rather than inflated, and a recycled view can be cast back because
     * every view this adapter returns is a CellRendererView.
     */
    public View getView(int index, View cellRenderer, ViewGroup parent)
    {
      CellRendererView cellRendererView;
      if (cellRenderer == null)
      {
        cellRendererView = new CellRendererView();
      }
      else
        cellRendererView = (CellRendererView) cellRenderer;

      Help help = getHelps().get(index);
      // setHelp runs on every call so that a recycled row shows the entry at this index.
      cellRendererView.setHelp(help);
      return cellRendererView;
    }

    private class CellRendererView extends TableLayout
    {
      private TextView lblDescription;
      private TextView lblName;

      public CellRendererView()
      {
        super(context);

        setColumnShrinkable(1, true);
        setColumnStretchable(1, true);

        setPadding(10, 10, 10, 10);

        TableRow row = new TableRow(context);
        LayoutUtils.Layout.WidthFill_HeightWrap.applyTableLayoutParams(row);

        lblName = new TextView(context);
        lblName.setTextSize(20);
        LayoutUtils.Layout.WidthWrap_HeightWrap.applyTableRowParams(lblName);
        lblName.setPadding(10, 10, 10, 10);
        row.addView(lblName);

        lblDescription = new TextView(context);
        LayoutUtils.Layout.WidthFill_HeightWrap.applyTableLayoutParams(lblDescription);
        lblDescription.setPadding(10, 10, 10, 10);

        addView(row);
        // The description is added straight to the table rather than into the row, so it sits
        // below the title and spans the full table width.
        addView(lblDescription);
      }

      public void setHelp(Help help)
      {
        lblName.setText(help.getTitle() );
        lblDescription.setText(help.getDescription());
      }
    }
  }
}
