/*
 * Receives the adapter position of a tapped folder row.
 */
package orwell.soni.callbacks;

public interface OnClickCallback {
  void onFolderClick(int position);
}
