/*
 * Callback that receives the file a user picked in a file selector.
 */
package se.privafen.ui;

import java.io.File;

public interface FileSelectedListener
{
  public void fileSelected(File file);
}
