/*
 * Lists scanned local files and folders. Each file row has a check box: checking it writes a
 * DShelf record and queues AddBooksTask, which runs createBookForFile off the UI thread to
 * register the file in the reader's book database. Unchecking deletes the shelf record by path.
 * Folder rows show a folder icon with no check box.
 */
package com.mirotro.framework.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirotro.android.reader.library.SQLiteBooksDatabase;
import com.mirotro.framework.configuration.CoreApplication;
import com.mirotro.framework.data.manager.DShelfManager;
import com.mirotro.framework.data.model.DShelf;
import com.mirotro.framework.file.model.LocalFile;
import com.mirotro.framework.task.GenericTask;
import com.mirotro.framework.task.TaskParams;
import com.mirotro.framework.task.TaskResult;
import com.mirotro.framework.ui.controls.CustomToast;
import com.mirotro.reader.library.Book;
import com.mirotro.zlibrary.core.filesystem.ZLFile;
import com.alreren.mayi.R;

import java.io.File;
import java.util.List;

/**
 * 本地文件扫描 adapter.
 */
public class LocalFileAdapter extends BaseAdapter {

	private List<LocalFile> localFiles;
	private Context context;
	private LayoutInflater layoutInflater;

	public LocalFileAdapter(Context ctx, List<LocalFile> listLocalFile) {
		this.context = ctx;
		this.localFiles = listLocalFile;
		this.layoutInflater = LayoutInflater.from(CoreApplication.mContext);
	}

	public int getCount() {
		return this.localFiles.size();
	}

	public Object getItem(int position) {
		return this.localFiles.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflates a fresh row on every call, so no listener or visibility carries over from another
	 * position. The check box's checked state is not set here.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		final LocalFile file = this.localFiles.get(position);

		convertView = layoutInflater.inflate(R.layout.ctrl_local_file_item, null);

		// get control
		ImageView image = (ImageView) convertView.findViewById(R.id.file_cover);
		TextView fileName = (TextView) convertView.findViewById(R.id.file_name);

		TextView fileSize = (TextView) convertView.findViewById(R.id.create_date);
		CheckBox isAdd = (CheckBox) convertView.findViewById(R.id.is_add);
		// The listener reads this tag back to find its LocalFile, rather than capturing the row
		// object.
		isAdd.setTag(position);
		ImageView fileArrow = (ImageView) convertView.findViewById(R.id.arrow);

		// set UI according to the vo.
		if (file.fileType > 0) {
			// A fileType above 0 means a file: it gets the text icon and its arrow is hidden.
			image.setImageDrawable(context.getResources().getDrawable(R.drawable.file_manager_icon_txt));
			fileArrow.setVisibility(View.GONE);

			// file
			isAdd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					int p = (Integer) buttonView.getTag();
					LocalFile file = localFiles.get(p);
					DShelfManager dsm = new DShelfManager();

					CustomToast toast = new CustomToast(CoreApplication.mContext);
					// A checked box builds a shelf record with GBK encoding, start point 0, "0%"
					// read, type 1 and the current time as read time.
					if (isChecked) {
						DShelf dshelf = new DShelf();
						File f = new File(file.filePath);
						dshelf.encoding = "GBK";
						// File.length gives 0 for a missing file, so a vanished path still
						// produces a record.
						dshelf.length = f.length();
						dshelf.name = file.fileName;
						dshelf.path = file.filePath;
						dshelf.percent = "0%";
						dshelf.startpoint = 0;
						dshelf.type = 1;
						dshelf.readtime = System.currentTimeMillis();
						dsm.add(dshelf);
						// Each task is handed its own path, so a second quick check cannot
						// overwrite it before the first task reads it.
						AddBooksTask addBooksTask = new AddBooksTask();
						addBooksTask.execute(new TaskParams("path", dshelf.path));
						toast.setText(file.fileName+CoreApplication.mContext.getString(R.string.add_to_shelf));
						toast.setDuration(1000);
						toast.show();
					} else {
						// Unchecking removes only the shelf record. Nothing in this method touches
						// the book database entry made by createBookForFile.
						dsm.deleteByPath(file.filePath);
						toast.setText(file.fileName+CoreApplication.mContext.getString(R.string.remove_from_shelf));
						toast.setDuration(1000);
						toast.show();
					}
				}

			});
		} else {
			// Folders keep the arrow visible and hide the check box, so they cannot be added.
			image.setImageDrawable(context.getResources().getDrawable(R.drawable.file_manager_icon_folder));
			isAdd.setVisibility(View.GONE);
		}

		fileName.setText(file.fileName);

		return convertView;
	}
	
	 /**
	  * Reads the "path" parameter and hands it to createBookForFile. Any exception is printed and
	  * swallowed, and the task always returns a null result.
	  */
	 public class AddBooksTask extends GenericTask {
	        @Override
	        protected TaskResult _doInBackground(TaskParams... params) {
	            try {
	            	createBookForFile((String) params[0].get("path"));
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	            return null;
	        }

	    }
	
    /**
     * An empty path returns at once. The SQLiteBooksDatabase singleton is created when Instance()
     * is null. A file that Book.getByFile accepts is inserted directly. For an archive that is not
     * itself a book, children are tried in order and only the first that yields a book is
     * inserted; if the first child gives null and the second a book, the second is inserted and
     * the rest are skipped.
     */
    public void createBookForFile(String path) {
    	if(path.length() == 0){
    		return;
    	}
       
        if(SQLiteBooksDatabase.Instance() == null){
        	new SQLiteBooksDatabase(CoreApplication.mContext, "READER");
        }
        ZLFile file = ZLFile.createFileByPath(path);
        
        if(SQLiteBooksDatabase.Instance() == null){
        	new SQLiteBooksDatabase(CoreApplication.mContext, "READER");
        }
        
        if (file != null) {
            Book book = Book.getByFile(file);
            if (book != null) {
                book.insertIntoBookList();
            } else if (file.isArchive()) {
                for (ZLFile entry : file.children()) {
                    book = Book.getByFile(entry);
                    if (book != null) {
                        book.insertIntoBookList();
                        break;
                    }
                }
            }
        }
    }
}
