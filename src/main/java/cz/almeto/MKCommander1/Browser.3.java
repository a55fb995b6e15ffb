/*
 * Builds and shows every dialog a browser pane can raise, chosen by a numeric id. These cover
 * sorting, view layout, delete and transfer confirmations, progress and error boxes, select or
 * filter, find, history, bookmarks, permission editing, path switching, media choice and a
 * tutorial. createDialog reads optional arguments from a Bundle and fills the dialog from the
 * pane's state: adapter entries, currentPath, history, sortField, viewMode and selectedCount.
 * Paste-style transfers read the controller's cached clipboard instead, and buttons are wired to
 * listener objects that receive this pane plus the widgets they need. Progress-style dialogs are
 * also kept in the shared dialog field, every built dialog is shown before it is returned, and
 * null comes back when required arguments are missing or a check fails.
 */
package cz.almeto.MKCommander1;
import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import cz.almeto.MKCommander1.Core.FileEntry;
import cz.almeto.SharedLibrary.AppLogger;
import cz.almeto.SharedLibrary.CustomAlertDialog;
import cz.almeto.SharedLibrary.ShellTask;
import cz.almeto.SharedLibrary.StorageUtils;
import cz.almeto.SharedLibrary.browser.FileBrowserView;
import cz.almeto.SharedLibrary.browser.SmbContext;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * One pane of the commander, built on FileBrowserView. Its fields hold the pane's navigation state
 * and its links to the partner pane and the controller; createDialog reads them when it fills
 * dialogs.
 */
public final class Browser extends FileBrowserView {
    public HorizontalScrollView pathScrollView;
    public PaneTouchListener paneTouchListener;
    /**
     * The partner pane. When it is null, the sort dialog hides its set-for-both-panels checkbox
     * and the layout dialog never creates one.
     */
    Browser otherPanel;
    public long elapsedTime;
    public long bytesTotal;
    public byte mode;
    public final byte kind;
    /**
     * Owning controller. createDialog reads its cachedDir clipboard snapshot for paste-style
     * transfers and its activePanel.
     */
    MainPanel controller;
    public RowState defaultSettings;
    public RowState folderSettings;
    public a.d.u account;
    public SmbContext smbSession;
    FileSearchThread pendingOperation;
    /**
     * Holds the most recently created working, deleting, searching or reading dialog (ids 50001,
     * 50002, 50003, 50025, 50026 and 50056). Each such creation overwrites the reference, so only
     * the last one stays reachable through this field.
     */
    public CustomAlertDialog dialog;
    public CustomAlertDialog secondaryDialog;
    /**
     * Index into the eight names of the layout dialog, 0 to 7. The layout list shows the row at
     * this index as checked.
     */
    public byte viewMode;
    /**
     * Visited paths. The history dialog and the long-click media dialog hand this list straight to
     * their adapters, so both show whatever the list holds when they are built.
     */
    public ArrayList history;
    public byte filterMode;
    /**
     * Directory the pane shows. It is the source path for non-clipboard transfers, the fallback
     * parent directory in the permission dialog and the input of the path-switch dialog.
     */
    public String currentPath;
    View.OnClickListener clickListener;
    AdapterView.OnItemLongClickListener itemLongClickListener;
    View.OnClickListener buttonClickListener;
    View.OnLongClickListener longClickListener;

    /**
     * Creates the dialog for the given id, shows it at once and returns it. The bundle carries
     * per-call arguments such as an item index, a destination or a message; an item of -1 means
     * the action covers all selected entries. Returns null when a required bundle is missing, when
     * a copy or move targets the same directory, when the path is too short to split, when file
     * info cannot be read, or for an unknown id.
     */
    final Dialog createDialog(int id, Bundle bundle) {
        Dialog result;
        switch (id) {
            case 50000:
                {
                    // Row order fixes the meaning of sortField: 0 name, 1 extension, 2 size, 3
                    // date. The list checks the row at the sortField index.
                    List sortNames = Arrays.asList(new String[]{appContext.getString(R.string.name),
                            appContext.getString(R.string.ext),
                            appContext.getString(R.string.size),
                            appContext.getString(R.string.date)});
                    CustomAlertDialog sortDialog = new CustomAlertDialog(appContext, MKCommander.dialogTheme, "MKK");
                    sortDialog.setContentView(R.layout.sort);
                    sortDialog.setCancelable(true);
                    sortDialog.setTitle(R.string.sort);
                    sortDialog.setHeaderIcon(R.drawable.sort_ascend);
                    // The both-panels box only matters when a partner pane exists, so it is hidden
                    // without one. Every sort listener still receives it and can read its checked
                    // state.
                    CheckBox bothPanelsBox = (CheckBox) sortDialog.findViewById(R.id.sd_sortBoth);
                    if (otherPanel != null) {
                        bothPanelsBox.setVisibility(View.VISIBLE);
                    } else {
                        bothPanelsBox.setVisibility(View.GONE);
                    }
                    ListView sortList = (ListView) sortDialog.findViewById(R.id.sd_lv);
                    sortList.setAdapter(new ArrayAdapter(appContext, R.layout.dialog_listitem, sortNames));
                    sortList.setItemChecked(sortField, true);
                    sortList.setOnItemClickListener(new SortOptionItemClickListener(this, bothPanelsBox, sortDialog));
                    // Besides picking a field from the list, three buttons act as quick presets
                    // labelled name ascending, size descending and date descending. Each preset
                    // listener gets the both-panels box and the dialog.
                    sortDialog.setPositiveButton(appContext.getString(R.string.sort_Name_Asc), new SortAscClickListener(this, bothPanelsBox, sortDialog));
                    sortDialog.setNeutralButton(appContext.getString(R.string.sort_Size_Desc), new SortDescClickListener(this, bothPanelsBox, sortDialog));
                    sortDialog.setNegativeButton(appContext.getString(R.string.sort_Date_Desc), new ConfirmClickListener(this, bothPanelsBox, sortDialog));
                    RadioGroup radioGroup = (RadioGroup) sortDialog.findViewById(R.id.sd_radiog);
                    // A sortDirection of 1 selects the ascending radio button; every other value
                    // shows descending.
                    radioGroup.check(sortDirection == 1 ? R.id.sd_radiog_asc : R.id.sd_radiog_desc);
                    radioGroup.setOnCheckedChangeListener(new SortOrderChangeListener(this));
                    sortDialog.setOnCancelListener(new DialogCancelListener4(this, sortDialog));
                    result = sortDialog;
                    break;
                }
            // Plain busy box. It is stored in the shared dialog field as well as returned. It has
            // no buttons and setCancelable(false), so the user cannot close it.
            case 50001:
                dialog = new CustomAlertDialog(appContext, MKCommander.dialogTheme, "MKK");
                dialog.setContentView(R.layout.dialog_alert);
                dialog.setMessage(appContext.getString(R.string.working_));
                dialog.setCancelable(false);
                result = dialog;
                break;
            // Both ids build the same deleting box; 50003 only swaps in the single-item message.
            // Back is disabled, so the abort button is the user's only control.
            case 50002:
            case 50003:
                {
                    dialog = new CustomAlertDialog(appContext, MKCommander.dialogTheme, "MKK");
                    dialog.setContentView(R.layout.dialog_alert);
                    dialog.setHeaderIcon(R.drawable.delete);
                    if (id == 50003) {
                        dialog.setMessage(appContext.getString(R.string.deleting_1_item_));
                    } else {
                        dialog.setMessage(appContext.getString(R.string.deleting_));
                    }
                    dialog.setCancelable(false);
                    dialog.setPositiveButton(appContext.getString(R.string.abort), new AbortDeleteListener(this));
                    result = dialog;
                    break;
                }
            // All transfer-type ids share one progress dialog and differ only in the header text
            // chosen below.
            case 50004:
            case 50006:
            case 50037:
            case 50038:
            case 50039:
            case 50042:
            case 50043:
            case 50047:
            case 50048:
            case 50049:
            case 50062:
            case 50065:
                {
                    // Defaults used when no bundle is passed: no thread value, an empty
                    // destination and no delete-after suffix. If a bundle exists but lacks the
                    // dest key, getString returns null and replaces the empty default.
                    int abortThread = -1;
                    String destination = "";
                    boolean deleteAfter = false;
                    if (bundle != null) {
                        bundle.getInt("item", -1);
                        abortThread = bundle.getInt("abortThread", -1);
                        destination = bundle.getString("dest");
                        deleteAfter = bundle.getBoolean("deleteAfter", false);
                    }
                    CopyProgressDialog copyProgressDialog = new CopyProgressDialog(appContext);
                    // The bundle's abortThread value goes into layoutMode and is -1 when absent.
                    // The abort button's listener receives this same dialog.
                    copyProgressDialog.layoutMode = abortThread;
                    copyProgressDialog.destText = destination;
                    // Header per id: 50006 copying, 50004 moving, 50037 extracting, 50038 packing,
                    // 50039 packing with delete, 50042, 50047 and 50048 downloading, 50043
                    // downloading with delete, and 50062 and 50049 uploading.
                    if (id == 50006) {
                        copyProgressDialog.headerText = appContext.getString(R.string.copying_);
                    } else if (id == 50004) {
                        copyProgressDialog.headerText = appContext.getString(R.string.moving_);
                    } else if (id == 50037) {
                        copyProgressDialog.headerText = appContext.getString(R.string.extracting_);
                    } else if (id == 50038) {
                        copyProgressDialog.headerText = appContext.getString(R.string.packing_);
                    } else if (id == 50039) {
                        copyProgressDialog.headerText = appContext.getString(R.string.packing_w_del_);
                    } else if (id == 50042) {
                        copyProgressDialog.headerText = appContext.getString(R.string.Downloading_);
                    } else if (id == 50043) {
                        copyProgressDialog.headerText = appContext.getString(R.string.Downloading_w_del_);
                    } else if (id == 50047) {
                        copyProgressDialog.headerText = appContext.getString(R.string.Downloading_);
                    } else if (id == 50048) {
                        copyProgressDialog.headerText = appContext.getString(R.string.Downloading_);
                    } else if (id == 50062) {
                        copyProgressDialog.headerText = appContext.getString(R.string.Uploading_);
                    } else if (id == 50049) {
                        copyProgressDialog.headerText = appContext.getString(R.string.Uploading_);
                    }
                    // The suffix is appended after the id text. For example, 50006 with
                    // deleteAfter true shows the copying label followed by (+ del.).
                    if (deleteAfter) {
                        copyProgressDialog.headerText = copyProgressDialog.headerText + "(+ del.)";
                    }
                    // The bar's full value is 100, so any progress value set on it reads as a
                    // percentage.
                    copyProgressDialog.progressBar.setMax(100);
                    copyProgressDialog.abortButton.setOnClickListener(new AbortThreadListener(this, copyProgressDialog));
                    copyProgressDialog.makeTitleBarVisible();
                    result = copyProgressDialog;
                    break;
                }
            // Delete confirmation; 50008 and 50009 are built the same way. A bundle is required
            // for the item index. Item -1 means every adapter entry whose selectedMark is
            // positive.
            case 50008:
            case 50009:
                {
                    if (bundle == null) {
                        AppLogger.fatal("MKK", "onCreateDialog::dlgBundle==null");
                        return null;
                    }
                    int item = bundle.getInt("item", -1);
                    FileEntry fileEntry;
                    if (item != -1) {
                        fileEntry = (FileEntry) adapter.getFileItem(item);
                    } else {
                        fileEntry = null;
                    }
                    // One lock object goes to both the tap-to-count listener and the detach
                    // callback, so both work with the same monitor.
                    Object countLock = new Object();
                    CustomAlertDialog deleteDialog = new CustomAlertDialog(appContext, MKCommander.dialogTheme, "MKK");
                    deleteDialog.setContentView(R.layout.ask_delete_activity);
                    deleteDialog.setTitle(R.string.delete);
                    deleteDialog.setHeaderIcon(R.drawable.delete);
                    long totalSize = 0L;
                    int fileCount;
                    int dirCount;
                    // Single-item case: counts one directory or one file and hides the names list.
                    // A directory adds its size only when it is positive; a file's size is always
                    // added.
                    if (item != -1) {
                        if (fileEntry.isDirectory) {
                            if (fileEntry.size > 0L) {
                                totalSize += fileEntry.size;
                            }
                            fileCount = 0;
                            dirCount = 1;
                        } else {
                            totalSize += fileEntry.size;
                            dirCount = 0;
                            fileCount = 1;
                        }
                        ((LinearLayout) deleteDialog.findViewById(R.id.askd_lay_list)).setVisibility(View.GONE);
                    } else {
                        ListView namesList = (ListView) deleteDialog.findViewById(R.id.askd_list);
                        ArrayAdapter<String> namesAdapter = new ArrayAdapter<>(appContext, android.R.layout.simple_list_item_1);
                        // Multi-selection case walks every adapter entry. It counts the selected
                        // directories and files and sums their sizes by the same rule as the
                        // single case.
                        dirCount = 0;
                        int listed = 0;
                        fileCount = 0;
                        totalSize = 0L;
                        for (int index = 0; index < adapter.getCount(); index++) {
                            FileEntry fileItem = (FileEntry) adapter.getFileItem(index);
                            if (fileItem.selectedMark > 0) {
                                if (fileItem.isDirectory) {
                                    dirCount++;
                                    if (fileItem.size > 0L) {
                                        totalSize += fileItem.size;
                                    }
                                } else {
                                    fileCount++;
                                    totalSize += fileItem.size;
                                }
                                // only the first ten names are listed, followed by "..."
                                if (listed <= 10) {
                                    // Worked example: with 13 selected entries, listed 0 to 9 each
                                    // add a name (directories get a trailing slash), listed 10
                                    // adds the ellipsis, and listed 11 and 12 add nothing.
                                    if (listed < 10) {
                                        if (fileItem.isDirectory) {
                                            namesAdapter.add(fileItem.getName() + "/");
                                        } else {
                                            namesAdapter.add(fileItem.getName());
                                        }
                                    } else {
                                        namesAdapter.add("...");
                                    }
                                }
                                listed++;
                            }
                        }
                        namesList.setAdapter(namesAdapter);
                    }
                    ((TextView) deleteDialog.findViewById(R.id.askd_dirs)).setText(String.valueOf(dirCount));
                    ((TextView) deleteDialog.findViewById(R.id.askd_files)).setText(String.valueOf(fileCount));
                    TextView sizeView = (TextView) deleteDialog.findViewById(R.id.askd_size);
                    DeleteMessageHandler deleteMessageHandler = new DeleteMessageHandler(this);
                    try {
                        // Shows the formatted total, prefixed with ~ whenever a directory is
                        // included, then a tap-to-count prompt on a second line. If formatting
                        // throws, the size reads N/A instead.
                        sizeView.setText(String.format("%s%s\n%s", dirCount > 0 ? "~" : "",
                                StorageUtils.formatSize(MKCommander.sizeFormat, totalSize, (byte) 2),
                                appContext.getString(R.string.Tap_to_count)));
                    } catch (Exception e) {
                        sizeView.setText(appContext.getString(R.string.N_A));
                    }
                    // Tapping the size starts CountClickListener. It receives the dialog, the item
                    // index, a DeleteMessageHandler for this pane, the size view and the shared
                    // lock.
                    sizeView.setOnClickListener(new CountClickListener(this, deleteDialog, item, deleteMessageHandler, sizeView, countLock));
                    TextView textView = (TextView) deleteDialog.findViewById(R.id.askd_text);
                    // The message names the single entry. For a selection it uses selectedCount
                    // rather than the dirCount plus fileCount counted above.
                    if (item != -1) {
                        textView.setText(appContext.getString(R.string.Delete_this_file, fileEntry.getName()));
                    } else {
                        textView.setText(appContext.getString(R.string.Delete_selected_files,
                                Long.valueOf(selectedCount)));
                    }
                    // The detach callback gets the same lock as the count listener, so detaching
                    // the dialog is handled against the same monitor the count uses.
                    deleteDialog.setDetachListener(new CountCancelCallback(this, countLock, deleteDialog));
                    // OK passes the item index to DeleteClickListener. Cancel and back each go to
                    // a listener that receives the dialog.
                    deleteDialog.setPositiveButton(appContext.getString(R.string.OK), new DeleteClickListener(this, deleteDialog, item));
                    deleteDialog.setNegativeButton(appContext.getString(R.string.cancel), new DismissListener(this, deleteDialog));
                    deleteDialog.setOnCancelListener(new DismissOnCancelListener(this, deleteDialog));
                    result = deleteDialog;
                    break;
                }
            // Confirmation for copy, move, extract, pack, download, upload and their variants. The
            // user can edit the destination and, for some ids, toggle one option. YES hands the
            // possibly changed id, the index, the clipboard flag, the option box and the entry to
            // DialogAskClickListener.
            case 50010:
            case 50012:
            case 50028:
            case 50029:
            case 50044:
            case 50046:
            case 50051:
            case 50053:
            case 50063:
            case 50067:
            case 50068:
                {
                    if (bundle == null) {
                        AppLogger.fatal("MKK", "onCreateDialog::dlgBundle==null");
                        return null;
                    }
                    // useClip selects the paste path. There, source, destination, item and count
                    // come from the controller's cachedDir snapshot instead of this pane, and
                    // delete-after is always off.
                    boolean useClip = bundle.getBoolean("useClip", false);
                    int itemIndex;
                    long count;
                    String destination;
                    FileEntry fileEntry;
                    boolean deleteAfter;
                    String sourcePath;
                    if (useClip) {
                        destination = controller.cachedDir.destPath;
                        itemIndex = controller.cachedDir.itemIndex;
                        sourcePath = controller.cachedDir.sourcePath;
                        count = controller.cachedDir.count;
                        if (itemIndex != -1) {
                            // On the paste path, itemIndex indexes the cached items list, not this
                            // pane's adapter.
                            fileEntry = (FileEntry) controller.cachedDir.items.get(itemIndex);
                            deleteAfter = false;
                        } else {
                            fileEntry = null;
                            deleteAfter = false;
                        }
                    } else {
                        // Non-clipboard path: the destination comes from the kam key, the source
                        // is this pane's currentPath and the count is selectedCount. This case
                        // reads the key DeleteAfter with a capital D, while the progress dialog
                        // case reads deleteAfter.
                        destination = bundle.getString("kam");
                        itemIndex = bundle.getInt("item", -1);
                        sourcePath = currentPath;
                        count = selectedCount;
                        deleteAfter = bundle.getBoolean("DeleteAfter", false);
                        if (itemIndex != -1) {
                            fileEntry = (FileEntry) adapter.getFileItem(itemIndex);
                        } else {
                            fileEntry = null;
                        }
                    }
                    CustomAlertDialog askDialog = new CustomAlertDialog(appContext, MKCommander.dialogTheme, "MKK");
                    askDialog.setContentView(R.layout.dialog_alert);
                    askDialog.setCancelable(true);
                    // The option box starts hidden. Branches that offer an option give it text and
                    // a checked state and make it visible. It is always added to the layout and
                    // passed to the listener, visible or not.
                    CheckBox optionBox = new CheckBox(appContext);
                    optionBox.setVisibility(View.GONE);
                    // Title and message are set before the mount checks. A move that is turned
                    // into a copy still presents itself as a move; only the id passed to the
                    // listener changes, and the box stays hidden.
                    if (id == 50010) {
                        askDialog.setTitle(appContext.getString(R.string.Move));
                        if (itemIndex != -1) {
                            askDialog.setMessage(appContext.getString(R.string.Move_to, fileEntry.getName()));
                        } else {
                            askDialog.setMessage(appContext.getString(R.string.Move_selected_to, Long.valueOf(count)));
                        }
                        // a move across mounts becomes a copy with delete afterwards
                        if (!StorageUtils.isSameMount(MKCommander.mounts, sourcePath, destination)) {
                            optionBox.setChecked(true);
                            id = 50012;
                        } else {
                            // On the same mount, a move within one directory is refused with a
                            // toast and no dialog. Otherwise, on API level 19 and above, a
                            // destination accepted by hasStoragePath also becomes id 50012 with
                            // the box checked.
                            boolean hasStoragePath = StorageUtils.hasStoragePath(new File(destination), appContext, MKCommander.storagePaths);
                            if (StorageUtils.isSameDirectory(MKCommander.mounts, sourcePath, destination)) {
                                Toast.makeText(appContext, "Can't copy/move or Copy&Paste to the same directory", Toast.LENGTH_LONG).show();
                                return null;
                            }
                            if (hasStoragePath && Build.VERSION.SDK_INT >= 19) {
                                optionBox.setChecked(true);
                                id = 50012;
                            }
                        }
                    } else if (id == 50012) {
                        askDialog.setTitle(appContext.getString(R.string.Copy));
                        if (itemIndex != -1) {
                            askDialog.setMessage(appContext.getString(R.string.Copy_to, fileEntry.getName()));
                        } else {
                            askDialog.setMessage(appContext.getString(R.string.Copy_selected_to, Long.valueOf(count)));
                        }
                        optionBox.setText(R.string.DeleteAfter);
                        optionBox.setChecked(deleteAfter);
                        optionBox.setVisibility(View.VISIBLE);
                        if (StorageUtils.isSameDirectory(MKCommander.mounts, sourcePath, destination)) {
                            Toast.makeText(appContext, "Can't copy/move or Copy&Paste to the same directory", Toast.LENGTH_LONG).show();
                            return null;
                        }
                    } else if (id == 50028) {
                        askDialog.setTitle(appContext.getString(R.string.Extract));
                        if (itemIndex != -1) {
                            askDialog.setMessage(appContext.getString(R.string.Extract_to, fileEntry.getName()));
                        } else {
                            askDialog.setMessage(appContext.getString(R.string.Extract_selected_to, Long.valueOf(count)));
                        }
                        optionBox.setText(R.string.extract_with_fullpath);
                        optionBox.setChecked(false);
                        optionBox.setVisibility(View.VISIBLE);
                    } else if (id == 50029) {
                        askDialog.setTitle(appContext.getString(R.string.Compress));
                        if (itemIndex != -1) {
                            askDialog.setMessage(appContext.getString(R.string.Pack_to, fileEntry.getName()));
                        } else {
                            askDialog.setMessage(appContext.getString(R.string.Pack_selected_to, Long.valueOf(count)));
                        }
                        optionBox.setText(R.string.DeleteAfter);
                        optionBox.setChecked(deleteAfter);
                        optionBox.setVisibility(View.VISIBLE);
                    } else if (id == 50044) {
                        askDialog.setTitle(appContext.getString(R.string.Download));
                        if (itemIndex != -1) {
                            askDialog.setMessage(appContext.getString(R.string.Download_to, fileEntry.getName()));
                        } else {
                            askDialog.setMessage(appContext.getString(R.string.Download_selected_to, Long.valueOf(count)));
                        }
                    } else if (id == 50045) {
                        askDialog.setTitle(appContext.getString(R.string.Download));
                        if (itemIndex != -1) {
                            askDialog.setMessage(appContext.getString(R.string.Download_w_del_to, fileEntry.getName()));
                        } else {
                            askDialog.setMessage(appContext.getString(R.string.Download_w_del_selected_to, Long.valueOf(count)));
                        }
                    } else if (id == 50051) {
                        askDialog.setTitle(appContext.getString(R.string.Upload));
                        if (itemIndex != -1) {
                            askDialog.setMessage(appContext.getString(R.string.Upload_to, fileEntry.getName()));
                        } else {
                            askDialog.setMessage(appContext.getString(R.string.Upload_selected_to, Long.valueOf(count)));
                        }
                        optionBox.setText(R.string.DeleteAfter);
                        optionBox.setChecked(deleteAfter);
                        optionBox.setVisibility(View.VISIBLE);
                    } else if (id == 50046 || id == 50067) {
                        askDialog.setTitle(appContext.getString(R.string.Download));
                        if (itemIndex != -1) {
                            askDialog.setMessage(appContext.getString(R.string.Download_to, fileEntry.getName()));
                        } else {
                            askDialog.setMessage(appContext.getString(R.string.Download_selected_to, Long.valueOf(count)));
                        }
                        optionBox.setText(R.string.DeleteAfter);
                        optionBox.setChecked(deleteAfter);
                        optionBox.setVisibility(View.VISIBLE);
                    } else if (id == 50046) {
                        askDialog.setTitle(appContext.getString(R.string.Download));
                        if (itemIndex != -1) {
                            askDialog.setMessage(appContext.getString(R.string.Download_w_del_to, fileEntry.getName()));
                        } else {
                            askDialog.setMessage(appContext.getString(R.string.Download_w_del_selected_to, Long.valueOf(count)));
                        }
                    } else if (id == 50053 || id == 50068) {
                        askDialog.setTitle(appContext.getString(R.string.Upload));
                        if (itemIndex != -1) {
                            askDialog.setMessage(appContext.getString(R.string.Upload_to, fileEntry.getName()));
                        } else {
                            askDialog.setMessage(appContext.getString(R.string.Upload_selected_to, Long.valueOf(count)));
                        }
                        optionBox.setText(R.string.DeleteAfter);
                        optionBox.setChecked(deleteAfter);
                        optionBox.setVisibility(View.VISIBLE);
                    } else if (id == 50063) {
                        askDialog.setTitle(appContext.getString(R.string.Move));
                        if (itemIndex != -1) {
                            askDialog.setMessage(appContext.getString(R.string.Move_to, fileEntry.getName()));
                        } else {
                            askDialog.setMessage(appContext.getString(R.string.Move_selected_to, Long.valueOf(count)));
                        }
                    }
                    // The destination field and the option box are stacked vertically below the
                    // message. A width of -1 is MATCH_PARENT and a height of -2 is WRAP_CONTENT,
                    // so the field spans the dialog.
                    LinearLayout contentLayout = new LinearLayout(appContext);
                    contentLayout.setOrientation(LinearLayout.VERTICAL);
                    EditText destinationText = new EditText(appContext);
                    destinationText.setText(destination);
                    contentLayout.addView(destinationText, new LinearLayout.LayoutParams(-1, -2));
                    contentLayout.addView(optionBox);
                    askDialog.addView2(contentLayout, new LinearLayout.LayoutParams(-1, -2));
                    // Only a neutral YES and a negative cancel are set. The listener is given the
                    // EditText itself rather than its text, so edits made before pressing YES are
                    // available to it.
                    askDialog.setNeutralButton(appContext.getString(R.string.YES), new DialogAskClickListener(this, askDialog, destinationText, id, itemIndex, useClip, optionBox, fileEntry));
                    askDialog.setNegativeButton(appContext.getString(R.string.cancel), new DismissClickListener2(this, askDialog));
                    askDialog.setOnCancelListener(new DismissCancelListener(this, askDialog));
                    result = askDialog;
                    break;
                }
            // Row order defines viewMode: small, medium, multiline, big multiline, small grid, big
            // grid, detailed grid and a second detailed grid, indices 0 to 7.
            case 50014:
                {
                    List layoutNames = Arrays.asList(new String[]{appContext.getString(R.string.small),
                            appContext.getString(R.string.medium),
                            appContext.getString(R.string.multiline),
                            appContext.getString(R.string.big_multiline),
                            appContext.getString(R.string.small_grid),
                            appContext.getString(R.string.big_grid),
                            appContext.getString(R.string.Detailed_grid),
                            appContext.getString(R.string.Detailed_grid) + "2"});
                    CustomAlertDialog layoutDialog = new CustomAlertDialog(appContext, MKCommander.dialogTheme, "MKK");
                    layoutDialog.setContentView(R.layout.dialog_empty);
                    layoutDialog.setTitle(R.string.choose_layout);
                    layoutDialog.setHeaderIcon(R.drawable.layout);
                    layoutDialog.setCancelable(true);
                    LinearLayout mainLayout = (LinearLayout) layoutDialog.findViewById(R.id.dialog_empty_MainLayout);
                    CheckBox bothPanelsBox;
                    // Without a partner pane no both-panels box is created, and
                    // ViewModeItemClickListener receives null in its place.
                    if (otherPanel != null) {
                        bothPanelsBox = new CheckBox(appContext);
                        bothPanelsBox.setText(R.string.set_for_both_panels);
                    } else {
                        bothPanelsBox = null;
                    }
                    ListView layoutList = (ListView) ((LayoutInflater) appContext.getSystemService("layout_inflater"))
                            .inflate(R.layout.inf_listview, null);
                    layoutList.setAdapter(new ArrayAdapter(appContext, R.layout.dialog_listitem, layoutNames));
                    layoutList.setItemChecked(viewMode, true);
                    layoutList.setOnItemClickListener(new ViewModeItemClickListener(this, bothPanelsBox, layoutDialog));
                    // A height of 0 with weight 1 lets the list take the space left after the
                    // optional checkbox, which is added with wrap-content height.
                    mainLayout.addView(layoutList, new LinearLayout.LayoutParams(-1, 0, 1.0F));
                    if (bothPanelsBox != null) {
                        mainLayout.addView(bothPanelsBox, new LinearLayout.LayoutParams(-1, -2));
                    }
                    layoutDialog.setNegativeButton(appContext.getString(R.string.cancel), new DismissButtonClickListener(this, layoutDialog));
                    layoutDialog.setOnCancelListener(new DismissBackCancelListener(this, layoutDialog));
                    result = layoutDialog;
                    break;
                }
            // Overwrite prompt; it is not cancellable, so one of the three buttons must be chosen.
            // Each button listener gets the permanent box and the dialog, and the box's change
            // listener gets all three buttons.
            case 50015:
                {
                    CustomAlertDialog overwriteDialog = new CustomAlertDialog(appContext, MKCommander.dialogTheme, "MKK");
                    overwriteDialog.setContentView(R.layout.dialog_alert);
                    overwriteDialog.setTitle(appContext.getString(R.string._Overwrite_));
                    CheckBox permanentBox = new CheckBox(appContext);
                    permanentBox.setText(R.string.permanent);
                    permanentBox.setChecked(false);
                    overwriteDialog.setCancelable(false);
                    String fileName;
                    // Without a bundle, the literal word filename is shown as the message and the
                    // missing bundle is logged.
                    if (bundle != null) {
                        fileName = bundle.getString("filename");
                    } else {
                        AppLogger.fatal("MKK", "onCreateDialog::dlgBundle==null");
                        fileName = "filename";
                    }
                    overwriteDialog.setMessage(fileName);
                    Button positiveButton = overwriteDialog.setPositiveButton(appContext.getString(R.string.YES), new ToggleModeOneListener(this, permanentBox, overwriteDialog));
                    Button neutralButton = overwriteDialog.setNeutralButton(appContext.getString(R.string.If_older),
                            new ToggleModeTwoListener(this, permanentBox, overwriteDialog));
                    Button negativeButton = overwriteDialog.setNegativeButton(appContext.getString(R.string.NO), new ToggleModeThreeListener(this, permanentBox, overwriteDialog));
                    permanentBox.setOnCheckedChangeListener(new ButtonLabelSwitcher(this, positiveButton, neutralButton, negativeButton));
                    overwriteDialog.addView3(permanentBox);
                    result = overwriteDialog;
                    break;
                }
            // Shared select and filter dialog. A filter of -1, which is also used when no bundle
            // is passed, means select mode with Select, Deselect and Invert buttons. Any other
            // value means filter mode with Filter and Close.
            case 50017:
                {
                    int filter;
                    int panelId;
                    if (bundle != null) {
                        panelId = bundle.getInt("Id", -1);
                        filter = bundle.getInt("filter", -1);
                    } else {
                        filter = -1;
                        panelId = -1;
                    }
                    if (panelId == -1) {
                        byte activePanel = controller.activePanel;
                    }
                    CustomAlertDialog selectDialog = new CustomAlertDialog(appContext, MKCommander.dialogTheme, "MKK");
                    selectDialog.setContentView(R.layout.select_dialog);
                    selectDialog.addHeaderButton(BitmapFactory.decodeResource(getResources(), R.drawable.ab_question),
                            new HelpButtonListener(this));
                    if (filter == -1) {
                        selectDialog.setTitle(R.string.select_deselect);
                        selectDialog.setHeaderIcon(R.drawable.select);
                    } else {
                        selectDialog.setTitle(R.string.Filter_);
                        selectDialog.setHeaderIcon(R.drawable.filter_data);
                    }
                    EditText patternText = (EditText) selectDialog.findViewById(R.id.sd_edPattern);
                    CheckBox regExBox = (CheckBox) selectDialog.findViewById(R.id.sd_chkRegEx);
                    Button historyButton = (Button) selectDialog.findViewById(R.id.sd_btnHist);
                    // Labels show day.month.two-digit-year, hour:minute. The same formatter
                    // instance is handed to every date listener of this dialog.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yy, HH:mm");
                    Button olderButton = (Button) selectDialog.findViewById(R.id.sd_btnOlder);
                    // The deprecated Date constructor counts years from 1900 and months from 0.
                    // Each bound is kept as a Date object in the button tag next to its formatted
                    // label.
                    Date olderDate = new Date(70, 0, 1, 0, 0, 0);
                    olderButton.setText(dateFormat.format(olderDate));
                    olderButton.setTag(olderDate);
                    Button youngerButton = (Button) selectDialog.findViewById(R.id.sd_btnYounger);
                    Date youngerDate = new Date(120, 11, 31, 23, 59, 59);
                    youngerButton.setText(dateFormat.format(youngerDate));
                    youngerButton.setTag(youngerDate);
                    CheckBox foldersBox = (CheckBox) selectDialog.findViewById(R.id.sd_chkFolders);
                    CheckBox filesBox = (CheckBox) selectDialog.findViewById(R.id.sd_chkFiles);
                    Spinner unitSpinner = (Spinner) selectDialog.findViewById(R.id.ffd_spUnit);
                    EditText sizeText = (EditText) selectDialog.findViewById(R.id.ffd_edSize);
                    Spinner signSpinner = (Spinner) selectDialog.findViewById(R.id.ffd_spSign);
                    // Younger bound: a tap goes to a date picker listener and a long press to a
                    // now listener. The D, W, M and Y buttons share one listener instance bound to
                    // the younger button.
                    youngerButton.setOnClickListener(new FilterFromDatePickerListener(this, youngerButton, dateFormat));
                    youngerButton.setOnLongClickListener(new FilterFromNowLongClickListener(this, youngerButton, dateFormat));
                    FilterFromYoungerClickListener fromYoungerClickListener = new FilterFromYoungerClickListener(this, youngerButton, dateFormat);
                    ((Button) selectDialog.findViewById(R.id.sd_btnYoungerD)).setOnClickListener(fromYoungerClickListener);
                    ((Button) selectDialog.findViewById(R.id.sd_btnYoungerW)).setOnClickListener(fromYoungerClickListener);
                    ((Button) selectDialog.findViewById(R.id.sd_btnYoungerM)).setOnClickListener(fromYoungerClickListener);
                    ((Button) selectDialog.findViewById(R.id.sd_btnYoungerY)).setOnClickListener(fromYoungerClickListener);
                    // Older bound, wired the same way: picker on tap, now on long press, and one
                    // shared listener for its D, W, M and Y buttons.
                    olderButton.setOnClickListener(new FilterToDatePickerListener(this, olderButton, dateFormat));
                    olderButton.setOnLongClickListener(new FilterToNowLongClickListener(this, olderButton, dateFormat));
                    FilterFromOlderClickListener fromOlderClickListener = new FilterFromOlderClickListener(this, olderButton, dateFormat);
                    ((Button) selectDialog.findViewById(R.id.sd_btnOlderD)).setOnClickListener(fromOlderClickListener);
                    ((Button) selectDialog.findViewById(R.id.sd_btnOlderW)).setOnClickListener(fromOlderClickListener);
                    ((Button) selectDialog.findViewById(R.id.sd_btnOlderM)).setOnClickListener(fromOlderClickListener);
                    ((Button) selectDialog.findViewById(R.id.sd_btnOlderY)).setOnClickListener(fromOlderClickListener);
                    // In select mode, all three actions receive the same widgets and the dialog,
                    // and differ only in listener class.
                    if (filter == -1) {
                        selectDialog.setPositiveButton(appContext.getString(R.string.sel_Select),
                                new ApplyFilterListener(this, patternText, regExBox, signSpinner, sizeText, unitSpinner, olderButton, youngerButton, foldersBox, filesBox, selectDialog));
                        selectDialog.setNeutralButton(appContext.getString(R.string.sel_DeSelect),
                                new ApplyFilterAltListener(this, patternText, regExBox, signSpinner, sizeText, unitSpinner, olderButton, youngerButton, foldersBox, filesBox, selectDialog));
                        selectDialog.setNegativeButton(appContext.getString(R.string.sel_Invert),
                                new ApplyFilterThirdListener(this, patternText, regExBox, signSpinner, sizeText, unitSpinner, olderButton, youngerButton, foldersBox, filesBox, selectDialog));
                    } else {
                        selectDialog.setPositiveButton(appContext.getString(R.string.Filter_),
                                new ResetFilterListener(this, patternText, regExBox, signSpinner, sizeText, unitSpinner, olderButton, youngerButton, foldersBox, filesBox, selectDialog));
                        selectDialog.setNegativeButton(appContext.getString(R.string.Close), new DialogDismissListener2(this, selectDialog));
                    }
                    // The history button's listener is bound to the pattern field. Back goes to a
                    // cancel listener that receives the dialog.
                    historyButton.setOnClickListener(new HistoryDialogClickListener(this, patternText));
                    selectDialog.setOnCancelListener(new DismissOnCancelListener2(this, selectDialog));
                    result = selectDialog;
                    break;
                }
            case 50018:
                {
                    // Find files dialog: a criteria text, folder and file boxes, and the same
                    // older and younger date pair as the select dialog with its own listener
                    // classes. FindFilesClickListener receives all of them plus the dialog.
                    CustomAlertDialog findDialog = new CustomAlertDialog(appContext, MKCommander.dialogTheme, "MKK");
                    findDialog.setContentView(R.layout.find_files);
                    findDialog.setTitle(R.string.find_files);
                    findDialog.setHeaderIcon(R.drawable.search);
                    findDialog.addHeaderButton(BitmapFactory.decodeResource(getResources(), R.drawable.ab_question),
                            new TimeButtonsHelpListener(this));
                    EditText criteriaText = (EditText) findDialog.findViewById(R.id.ffd_edCrit);
                    Button menuButton = (Button) findDialog.findViewById(R.id.ffd_btnMenu);
                    CheckBox foldersBox = (CheckBox) findDialog.findViewById(R.id.ffd_chkFolders);
                    CheckBox filesBox = (CheckBox) findDialog.findViewById(R.id.ffd_chkFiles);
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yy, HH:mm");
                    Button olderButton = (Button) findDialog.findViewById(R.id.sd_btnOlder);
                    Date olderDate = new Date(70, 0, 1, 0, 0, 0);
                    olderButton.setText(dateFormat.format(olderDate));
                    olderButton.setTag(olderDate);
                    Button youngerButton = (Button) findDialog.findViewById(R.id.sd_btnYounger);
                    Date youngerDate = new Date(120, 11, 31, 23, 59, 59);
                    youngerButton.setText(dateFormat.format(youngerDate));
                    youngerButton.setTag(youngerDate);
                    youngerButton.setOnClickListener(new FilterSinceDatePickerListener(this, youngerButton, dateFormat));
                    youngerButton.setOnLongClickListener(new NowLongClickListener(this, youngerButton, dateFormat));
                    YoungerDateClickListener youngerDateClickListener = new YoungerDateClickListener(this, youngerButton, dateFormat);
                    ((Button) findDialog.findViewById(R.id.sd_btnYoungerD)).setOnClickListener(youngerDateClickListener);
                    ((Button) findDialog.findViewById(R.id.sd_btnYoungerW)).setOnClickListener(youngerDateClickListener);
                    ((Button) findDialog.findViewById(R.id.sd_btnYoungerM)).setOnClickListener(youngerDateClickListener);
                    ((Button) findDialog.findViewById(R.id.sd_btnYoungerY)).setOnClickListener(youngerDateClickListener);
                    olderButton.setOnClickListener(new DatePickClickListener(this, olderButton, dateFormat));
                    olderButton.setOnLongClickListener(new NowLongClickListener2(this, olderButton, dateFormat));
                    OlderDateClickListener olderDateClickListener = new OlderDateClickListener(this, olderButton, dateFormat);
                    ((Button) findDialog.findViewById(R.id.sd_btnOlderD)).setOnClickListener(olderDateClickListener);
                    ((Button) findDialog.findViewById(R.id.sd_btnOlderW)).setOnClickListener(olderDateClickListener);
                    ((Button) findDialog.findViewById(R.id.sd_btnOlderM)).setOnClickListener(olderDateClickListener);
                    ((Button) findDialog.findViewById(R.id.sd_btnOlderY)).setOnClickListener(olderDateClickListener);
                    findDialog.setPositiveButton(appContext.getString(R.string.find_files),
                            new FindFilesClickListener(this, findDialog, criteriaText, olderButton, youngerButton, foldersBox, filesBox));
                    findDialog.setNegativeButton(appContext.getString(R.string.cancel), new DialogDismissClickListener2(this, findDialog));
                    // The menu button's listener is bound to the criteria field.
                    menuButton.setOnClickListener(new HistoryButtonListener(this, criteriaText));
                    findDialog.setOnCancelListener(new BrowserCancelListener(this, findDialog));
                    result = findDialog;
                    break;
                }
            case 50019:
                {
                    // Lists the history entries directly. Tapping a row goes to
                    // PathListClickListener with the dialog.
                    CustomAlertDialog historyDialog = new CustomAlertDialog(appContext, MKCommander.dialogTheme, "MKK");
                    historyDialog.setContentView(R.layout.dialog_empty);
                    historyDialog.setTitle(R.string.history);
                    historyDialog.setHeaderIcon(R.drawable.history);
                    historyDialog.setCancelable(true);
                    LinearLayout mainLayout = (LinearLayout) historyDialog.findViewById(R.id.dialog_empty_MainLayout);
                    ListView historyList = (ListView) ((LayoutInflater) appContext.getSystemService("layout_inflater"))
                            .inflate(R.layout.inf_listview, null);
                    historyList.setAdapter(new ArrayAdapter(appContext, R.layout.dialog_listitem, history));
                    historyList.setOnItemClickListener(new PathListClickListener(this, historyDialog));
                    mainLayout.addView(historyList);
                    historyDialog.setPositiveButton(appContext.getString(R.string.OK), new DialogCloseClickListener(this, historyDialog));
                    historyDialog.setOnCancelListener(new ListCancelListener(this, historyDialog));
                    result = historyDialog;
                    break;
                }
            case 50020:
                {
                    // Error from a worker. OK and Abort both receive the thread value.
                    // Bundle.getInt returns 0 when the key is absent, while without a bundle the
                    // thread stays -1.
                    CustomAlertDialog errorDialog = new CustomAlertDialog(appContext, MKCommander.dialogTheme, "MKK");
                    errorDialog.setContentView(R.layout.dialog_alert);
                    errorDialog.setTitle(R.string.error);
                    errorDialog.setHeaderIcon(R.drawable.ab_error);
                    errorDialog.setCancelable(false);
                    int thread = -1;
                    String message;
                    if (bundle != null) {
                        message = bundle.getString("error");
                        thread = bundle.getInt("thread");
                    } else {
                        AppLogger.fatal("MKK", "onCreateDialog::dlgBundle==null");
                        message = appContext.getString(R.string.error);
                    }
                    errorDialog.setMessage(message);
                    errorDialog.setPositiveButton(appContext.getString(R.string.OK), new AbortCountListener2(this, thread, errorDialog));
                    errorDialog.setNegativeButton(appContext.getString(R.string.abort), new StopThreadListener(this, thread, errorDialog));
                    result = errorDialog;
                    break;
                }
            case 50021:
                {
                    // Backed by MKCommander.bookmarks. setItemsCanFocus(false) keeps row clicks on
                    // the list itself rather than on focusable children.
                    CustomAlertDialog bookmarksDialog = new CustomAlertDialog(appContext, MKCommander.dialogTheme, "MKK");
                    bookmarksDialog.setContentView(R.layout.dialog_empty);
                    bookmarksDialog.setTitle(R.string.bookmarks);
                    bookmarksDialog.setHeaderIcon(R.drawable.bookmark);
                    bookmarksDialog.setCancelable(true);
                    LinearLayout mainLayout = (LinearLayout) bookmarksDialog.findViewById(R.id.dialog_empty_MainLayout);
                    ListView bookmarksList = (ListView) ((LayoutInflater) appContext.getSystemService("layout_inflater"))
                            .inflate(R.layout.inf_listview, null);
                    bookmarksList.setItemsCanFocus(false);
                    bookmarksList.setAdapter(new ArrayAdapter(appContext, R.layout.dialog_listitem, MKCommander.bookmarks));
                    bookmarksList.setOnItemClickListener(new BookmarkItemClickListener2(this, bookmarksDialog));
                    mainLayout.addView(bookmarksList);
                    bookmarksDialog.setPositiveButton(appContext.getString(R.string.Close), new BookmarkButtonListener(this, bookmarksDialog));
                    bookmarksDialog.setNeutralButton(appContext.getString(R.string.Manage), new BookmarkCancelListener(this, bookmarksDialog));
                    bookmarksDialog.setOnCancelListener(new BookmarkOpenClickListener(this, bookmarksDialog));
                    result = bookmarksDialog;
                    break;
                }
            case 50024:
                {
                    // Plain error box with one OK button. Unlike 50020, it carries no thread
                    // value.
                    CustomAlertDialog errorDialog = new CustomAlertDialog(appContext, MKCommander.dialogTheme, "MKK");
                    errorDialog.setContentView(R.layout.dialog_alert);
                    errorDialog.setTitle(R.string.error);
                    errorDialog.setHeaderIcon(R.drawable.ab_error);
                    errorDialog.setCancelable(false);
                    String message;
                    if (bundle != null) {
                        message = bundle.getString("error");
                    } else {
                        AppLogger.fatal("MKK", "onCreateDialog::dlgBundle==null");
                        message = appContext.getString(R.string.error);
                    }
                    errorDialog.setMessage(message);
                    errorDialog.setPositiveButton(appContext.getString(R.string.OK), new DialogDismissListener(this, errorDialog));
                    result = errorDialog;
                    break;
                }
            case 50025:
                {
                    // Search progress box kept in the shared dialog field. Its abort button goes
                    // through AbortSearchListener.
                    dialog = new CustomAlertDialog(appContext, MKCommander.dialogTheme, "MKK");
                    dialog.setContentView(R.layout.dialog_alert);
                    dialog.setHeaderIcon(R.drawable.search);
                    dialog.setMessage(appContext.getString(R.string.searching_));
                    dialog.setPositiveButton(appContext.getString(R.string.abort), new AbortSearchListener(this));
                    result = dialog;
                    break;
                }
            case 50026:
                // Shown while both panes are read. It has no buttons and is not cancellable, and
                // it is kept in the shared dialog field.
                dialog = new CustomAlertDialog(appContext, MKCommander.dialogTheme, "MKK");
                dialog.setContentView(R.layout.dialog_alert);
                dialog.setMessage(appContext.getString(R.string.reading_both_panels_));
                dialog.setCancelable(false);
                result = dialog;
                break;
            case 50056:
                {
                    // Cancellable working box with an abort button, unlike the button-less 50001
                    // box.
                    dialog = new CustomAlertDialog(appContext, MKCommander.dialogTheme, "MKK");
                    dialog.setContentView(R.layout.dialog_alert);
                    dialog.setMessage(appContext.getString(R.string.working_));
                    dialog.setCancelable(true);
                    dialog.setPositiveButton(appContext.getString(R.string.abort), new AbortWorkingListener(this));
                    result = dialog;
                    break;
                }
            case 50059:
                {
                    // Needs a bundle holding the item index. The entry's full path is built, its
                    // mode and owner are read with ls -l through a shell, and the checkboxes and
                    // fields are preset from that output.
                    if (bundle == null) {
                        AppLogger.fatal("MKK", "onCreateDialog::dlgBundle==null");
                        return null;
                    }
                    int item = bundle.getInt("item");
                    FileEntry fileEntry = (FileEntry) adapter.getFileItem(item);
                    CustomAlertDialog permDialog = new CustomAlertDialog(appContext, MKCommander.dialogTheme, "MKK");
                    permDialog.setContentView(R.layout.chg_perm);
                    permDialog.setTitle(R.string.Change_permisions);
                    TextView pathView = (TextView) permDialog.findViewById(R.id.chgp_path);
                    String dirPath;
                    // An entry with its own non-empty dirPath uses it as the parent directory;
                    // otherwise the pane's currentPath is used.
                    if (fileEntry.dirPath != null && fileEntry.dirPath.length() > 0) {
                        dirPath = fileEntry.dirPath;
                    } else {
                        dirPath = currentPath;
                    }
                    // A slash is inserted only when missing. For example, dirPath /data with name
                    // a.txt gives /data/a.txt, and dirPath / gives /a.txt.
                    String fullPath = (!dirPath.endsWith("/") ? dirPath + "/" : dirPath) + fileEntry.getName();
                    pathView.setText(fullPath);
                    CheckBox readUser = (CheckBox) permDialog.findViewById(R.id.chgp_readU);
                    CheckBox readGroup = (CheckBox) permDialog.findViewById(R.id.chgp_readG);
                    CheckBox readOthers = (CheckBox) permDialog.findViewById(R.id.chgp_readOt);
                    CheckBox writeUser = (CheckBox) permDialog.findViewById(R.id.chgp_writeU);
                    CheckBox writeGroup = (CheckBox) permDialog.findViewById(R.id.chgp_writeG);
                    CheckBox writeOthers = (CheckBox) permDialog.findViewById(R.id.chgp_writeOt);
                    CheckBox execUser = (CheckBox) permDialog.findViewById(R.id.chgp_execU);
                    CheckBox execGroup = (CheckBox) permDialog.findViewById(R.id.chgp_execG);
                    CheckBox execOthers = (CheckBox) permDialog.findViewById(R.id.chgp_execOt);
                    CheckBox setUid = (CheckBox) permDialog.findViewById(R.id.chgp_suidU);
                    CheckBox setGid = (CheckBox) permDialog.findViewById(R.id.chgp_suidG);
                    CheckBox sticky = (CheckBox) permDialog.findViewById(R.id.chgp_sticky);
                    EditText ownerText = (EditText) permDialog.findViewById(R.id.chgp_owner);
                    EditText groupText = (EditText) permDialog.findViewById(R.id.chgp_group);
                    ImageButton copyOwnerButton = (ImageButton) permDialog.findViewById(R.id.chgp_copyOwnertext);
                    ImageButton copyGroupButton = (ImageButton) permDialog.findViewById(R.id.chgp_copyGrouptext);
                    // single quotes in the path are escaped for the shell
                    String quotedPath = "'" + fullPath.replace("'", "'\\''") + "'";
                    ShellTask shellTask = new ShellTask("MKK", appContext, "ls -l " + quotedPath,
                            10000L);
                    // A failed run is retried once with a fresh task. A second failure logs, shows
                    // a toast and leaves a null result, which still passes through the final show
                    // call.
                    if (!StorageUtils.runCommand(shellTask, true)) {
                        shellTask = new ShellTask("MKK", appContext, "ls -l " + quotedPath, 10000L);
                        if (!StorageUtils.runCommand(shellTask, true)) {
                            AppLogger.fatal("MKK", "DIALOG_CHANGE_PERM::Cant get file info@" + fullPath);
                            Toast.makeText(appContext, appContext.getString(R.string.Cant_get_file_info), Toast.LENGTH_LONG)
                                    .show();
                            result = null;
                            break;
                        }
                    }
                    // permission string of "ls -l", e.g. "-rwsr-xr-t"
                    if (shellTask.stdinText.charAt(1) == 'r') {
                        readUser.setChecked(true);
                    }
                    if (shellTask.stdinText.charAt(2) == 'w') {
                        writeUser.setChecked(true);
                    }
                    // In the owner's execute slot, s means set-user-ID with execute, S set-user-ID
                    // without execute and x execute only. The group slot uses the same letters for
                    // set-group-ID.
                    if (shellTask.stdinText.charAt(3) == 's') {
                        execUser.setChecked(true);
                        setUid.setChecked(true);
                    } else if (shellTask.stdinText.charAt(3) == 'S') {
                        setUid.setChecked(true);
                    } else if (shellTask.stdinText.charAt(3) == 'x') {
                        execUser.setChecked(true);
                    }
                    if (shellTask.stdinText.charAt(4) == 'r') {
                        readGroup.setChecked(true);
                    }
                    if (shellTask.stdinText.charAt(5) == 'w') {
                        writeGroup.setChecked(true);
                    }
                    if (shellTask.stdinText.charAt(6) == 's') {
                        execGroup.setChecked(true);
                        setGid.setChecked(true);
                    } else if (shellTask.stdinText.charAt(6) == 'S') {
                        setGid.setChecked(true);
                    } else if (shellTask.stdinText.charAt(6) == 'x') {
                        execGroup.setChecked(true);
                    }
                    if (shellTask.stdinText.charAt(7) == 'r') {
                        readOthers.setChecked(true);
                    }
                    if (shellTask.stdinText.charAt(8) == 'w') {
                        writeOthers.setChecked(true);
                    }
                    // The others' execute slot carries the sticky bit: t means sticky with
                    // execute, T sticky without execute and x execute only.
                    if (shellTask.stdinText.charAt(9) == 't') {
                        execOthers.setChecked(true);
                        sticky.setChecked(true);
                    } else if (shellTask.stdinText.charAt(9) == 'T') {
                        sticky.setChecked(true);
                    } else if (shellTask.stdinText.charAt(9) == 'x') {
                        execOthers.setChecked(true);
                    }
                    // The output is split on runs of whitespace. Field 1 fills the owner box and
                    // field 2 the group box, so the column layout of the ls output decides what
                    // appears there.
                    String[] columns = shellTask.stdinText.split("\\s+");
                    ownerText.setText(columns[1]);
                    groupText.setText(columns[2]);
                    // The two image buttons move text between the owner and group fields; each
                    // listener receives the two fields in opposite order.
                    copyOwnerButton.setOnClickListener(new CopyFieldListener(this, groupText, ownerText));
                    copyGroupButton.setOnClickListener(new CopyFieldAltListener(this, ownerText, groupText));
                    // Set hands every checkbox, both text fields, fullPath and the entry to
                    // ApplyPermissionsListener. Cancel and back each get a listener that receives
                    // the dialog.
                    permDialog.setPositiveButton(appContext.getString(R.string.Set),
                            new ApplyPermissionsListener(this, permDialog, readUser, writeUser, execUser, readGroup, writeGroup, execGroup, readOthers, writeOthers, execOthers, setUid, setGid, sticky,
                            fullPath, ownerText, groupText, fullPath, fileEntry));
                    permDialog.setNegativeButton(appContext.getString(R.string.cancel), new DialogHideClickListener(this, permDialog));
                    permDialog.setOnCancelListener(new PathCancelListener(this, permDialog));
                    result = permDialog;
                    break;
                }
            case 50060:
                {
                    if (bundle != null) {
                        bundle.getByte("win");
                    }
                    // Path-switch dialog: it lists the root followed by each component of
                    // currentPath. A path of length 0 or 1, such as /, returns null with no
                    // dialog.
                    if (currentPath.length() <= 1) {
                        return null;
                    }
                    CustomAlertDialog switchDialog = new CustomAlertDialog(appContext, MKCommander.dialogTheme, "MKK");
                    switchDialog.setContentView(R.layout.dialog_empty);
                    switchDialog.setTitle("Where to switch?");
                    // Dropping the leading slash avoids an empty first element. For example,
                    // /a/b/c splits into a, b, c, and crumbs becomes /, a, b, c. split also drops
                    // trailing empty parts, so a final slash adds no crumb.
                    String[] parts = currentPath.substring(1).split("/");
                    if (parts == null) {
                        return null;
                    }
                    String[] crumbs = new String[parts.length + 1];
                    crumbs[0] = "/";
                    for (int index = 0; index < parts.length; index++) {
                        crumbs[index + 1] = parts[index];
                    }
                    List crumbList = Arrays.asList(crumbs);
                    LinearLayout mainLayout = (LinearLayout) switchDialog.findViewById(R.id.dialog_empty_MainLayout);
                    ListView crumbView = (ListView) ((LayoutInflater) appContext.getSystemService("layout_inflater"))
                            .inflate(R.layout.inf_listview, null);
                    crumbView.setAdapter(new ArrayAdapter(appContext, R.layout.dialog_listitem, crumbList));
                    crumbView.setItemChecked(sortField, true);
                    // The item listener receives the crumbs array and the dialog.
                    crumbView.setOnItemClickListener(new BreadcrumbItemClickListener(this, crumbs, switchDialog));
                    mainLayout.addView(crumbView);
                    switchDialog.setOnCancelListener(new DialogCancelListener2(this, switchDialog));
                    result = switchDialog;
                    break;
                }
            case 50066:
                // Media chooser. Without a bundle, control skips this block and reaches the log
                // line and return null below it. With one, the mounts fill the upper list, and the
                // lower list shows bookmarks for a normal click or history for a long click.
                if (bundle != null) {
                    bundle.getInt("MKC_ID");
                    boolean longClick = bundle.getBoolean("MKC_LONG_CLICK", false);
                    CustomAlertDialog mediaDialog = new CustomAlertDialog(appContext, MKCommander.dialogTheme, "MKK");
                    mediaDialog.setContentView(R.layout.dialog_empty);
                    mediaDialog.setTitle(appContext.getString(R.string.Choose_media_));
                    LinearLayout mainLayout = (LinearLayout) mediaDialog.findViewById(R.id.dialog_empty_MainLayout);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mainLayout.getLayoutParams();
                    // Zero weight stops the mounts section from taking spare height from the extra
                    // section added below it.
                    layoutParams.weight = 0.0F;
                    mainLayout.setLayoutParams(layoutParams);
                    LayoutInflater layoutInflater = (LayoutInflater) appContext.getSystemService("layout_inflater");
                    ListView mediaList = (ListView) layoutInflater.inflate(R.layout.inf_listview, null);
                    mediaList.setBackgroundResource(R.drawable.edit_text);
                    mediaList.setAdapter(new MediaListAdapter(this, appContext, MKCommander.mounts));
                    mediaList.setOnItemClickListener(new MountListClickListener(this, mediaDialog));
                    mainLayout.addView(mediaList);
                    LinearLayout extraLayout = (LinearLayout) mediaDialog.findViewById(R.id.dialog_alert_addViewlayout);
                    extraLayout.setVisibility(View.VISIBLE);
                    TextView extraTitle = (TextView) mediaDialog.findViewById(R.id.dialog_alert_addViewlayout_text);
                    if (!longClick) {
                        extraTitle.setText(R.string.bookmarks);
                    } else {
                        extraTitle.setText(R.string.history);
                    }
                    ListView extraList = (ListView) layoutInflater.inflate(R.layout.inf_listview,
                            null);
                    extraList.setItemsCanFocus(false);
                    extraList.setBackgroundResource(R.drawable.edit_text);
                    extraList.setAdapter(!longClick
                            ? new ArrayAdapter(appContext, R.layout.dialog_listitem, MKCommander.bookmarks)
                            : new ArrayAdapter(appContext, R.layout.dialog_listitem, history));
                    // The item listener gets longClick, so it can tell whether a row came from the
                    // bookmarks list or the history list.
                    extraList.setOnItemClickListener(new DialogItemClickListener(this, mediaDialog, longClick));
                    extraLayout.addView(extraList);
                    mediaDialog.addHeaderButton(BitmapFactory.decodeResource(getResources(), R.drawable.ab_question),
                            new HelpButtonClickListener(this));
                    mediaDialog.setPositiveButton(appContext.getString(R.string.Close), new DialogDismissClickListener3(this, mediaDialog));
                    // Manage belongs to bookmarks, so it is omitted in the history variant.
                    if (!longClick) {
                        mediaDialog.setNeutralButton(appContext.getString(R.string.Manage), new BookmarkOpenClickListener2(this, mediaDialog));
                    }
                    result = mediaDialog;
                    break;
                }
                AppLogger.fatal("MKK", "DIALOG_CHOOSE_MEDIA::dlgBundle == null");
                return null;
            case 50070:
                // Tutorial dialog built from this pane, cast from self to Browser, together with
                // its root layout and handler.
                result = new TutorialDialog(appContext, (Browser) self, rootLayout, handler);
                break;
            default:
                // Unknown ids produce a null result.
                result = null;
                break;
        }
        // Every result is shown here. A null result, or any exception thrown inside show, is
        // caught and logged together with the id, and the result is returned either way.
        try {
            result.show();
        } catch (Exception e) {
            AppLogger.fatal("MKK",
                    String.format("Onepanel::createDlg(%d)::Error: %s", Integer.valueOf(id), e.getMessage()));
        }
        return result;
    }
}
