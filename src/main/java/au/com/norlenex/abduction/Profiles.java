/*
 * Lets the user choose, add, back up, delete and restore profiles. The list shows the saved
 * profiles followed by a "New Profile..." row. Tapping a profile marks it active in the database,
 * returns its id as the result code and finishes. Tapping the last row opens the name dialog. The
 * context menu actions first mark the chosen profile active; the delete and replace dialogs then
 * read that active profile back from the database. Every database access is wrapped in its own
 * open and close.
 */
package au.com.norlenex.abduction;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

public class Profiles extends Activity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	
    private DbAdaptor mdb;
	ListView profileListView;
    
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.chooseprofile);
		
        // A single adaptor is created here, and each later use opens and closes it around its own
        // calls.
        mdb = new DbAdaptor(this);
        // check to make sure there are saved profiles
        mdb.open();
        Profile[] profiles = mdb.getProfiles();
        mdb.close();
        if(profiles!=null && profiles.length>0) {
        }
        reloadProfiles();
		profileListView = (ListView) findViewById(R.id.profilelist);
		profileListView.setOnItemClickListener(this);
		registerForContextMenu(profileListView);
    }  
    
    /**
     * Rebuilds the adapter from the database, so the list reflects any add, delete or restore. It
     * is called after each of those actions.
     */
    private void reloadProfiles() {
        mdb.open();
        Profile[] profiles = mdb.getProfiles();
        mdb.close();
        
		ListView profileList = (ListView) findViewById(R.id.profilelist); 
		profileList.setAdapter(new ProfileAdaptor(this,profiles));
    }
    
	/* (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemLongClickListener#onItemLongClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> adaptor, View v, int position,
			long id) {
	    // The placeholder row has id -1 and is skipped. A real profile is made active and
	    // exported. Returning false leaves the long click unconsumed, so the list can still show
	    // the context menu.
	    Profile p = (Profile)adaptor.getItemAtPosition(position);
		
	    if(p.getId() != -1) {	
	    	mdb.open();
	    	mdb.setActiveProfile(p);
	    	mdb.exportProfile(p);
		    mdb.close();
	    }
		return false;
	}
	
    /**
     * Context menu ids (backup, delete) and the options menu id (restore).
     */
    private static final int MENU_ITEM_BACKUP = 0;
    private static final int MENU_ITEM_DELETE = 1;
    private static final int MENU_ITEM_RESTORE = 2;
    
    /* (non-Javadoc)
	 * @see android.app.Activity#onCreateDialog(int)
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// Dialog ids: 1 is new profile, 2 delete, 3 replace backup, 4 backup success, and anything
		// else is backup failure. Callers use removeDialog before showDialog, so each dialog is
		// rebuilt here with the current active profile instead of a cached copy.
		Dialog d;
		
		switch(id) {
		case 1: 
		    LayoutInflater factory = LayoutInflater.from(this);
		    final View textEntryView = factory.inflate(R.layout.newprofile, null);
		    d = new AlertDialog.Builder(this).setIcon(
		    			android.R.drawable.ic_menu_add).setView(
		    			textEntryView).setTitle(
		    			"New Profile").setPositiveButton("OK", 
		    					new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {
			                    			/* User clicked OK so do some stuff */                            
											EditText profileName = (EditText)textEntryView.findViewById(R.id.profilename_edit);
											String name = profileName.getText().toString();
											mdb.open();
											// An empty name is saved as "Anonymous".
											if("".equals(name)) {
												name="Anonymous";
											}

											mdb.addProfile(new Profile(0, name, 0,true));
											mdb.close();
				
											reloadProfiles();
					                   	}
									}).create();
			break;
		
		case 2:
		    factory = LayoutInflater.from(this);
		    final View delete = factory.inflate(R.layout.deleteprofile, null);  
		    mdb.open();
		    // This is the profile that onContextItemSelected made active just before calling
		    // showDialog(2).
		    final Profile p = mdb.getActiveProfile();
		    mdb.close();
	        
		    TextView tv = (TextView)delete.findViewById(R.id.profileName); 
		    tv.setText(p.getName());

		    // check to see if a backup exists
		    boolean backupExists=false;
		    // contains() also matches the read-only state "mounted_ro", because it includes
		    // "mounted". The backup is looked for at abduction_backups/<name>.profbak on external
		    // storage.
		    String state = Environment.getExternalStorageState();
		    if (state.contains(Environment.MEDIA_MOUNTED)) {
		    	File dir = Environment.getExternalStorageDirectory();
		    	File backupDir = new File(dir,"abduction_backups");
		    	try {
		    		File backupFile = new File(backupDir, p.getName()+".profbak");
		    		if (backupFile.exists()) backupExists=true;
		    	} catch(Exception e) {
		    		e.printStackTrace();
		    	}
		    }
		    // The "Delete Backup" button is offered only when a backup file was found.
		    if(backupExists) {
		    	d =  new AlertDialog.Builder(this).setIcon(
		    			android.R.drawable.ic_menu_delete).setView(
		    			delete).setTitle(
		    			"Delete Profile").setPositiveButton("Delete", 
		    					new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int whichButton) {
					                            	mdb.open();
					                            	mdb.deleteProfile(p);
					                                mdb.close();
					                                
					                                reloadProfiles();
					                        	}
											}).setNeutralButton("Delete Backup",
													new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog, int whichButton) {
								                		    File dir;
								                		    String state = Environment.getExternalStorageState();
								                		    if (state.contains(Environment.MEDIA_MOUNTED)) {
								                		    	dir = Environment.getExternalStorageDirectory();
								                		    	File backupDir = new File(dir,"abduction_backups");
								                		    	try {
								                		    		File backupFile = new File(backupDir, p.getName()+".profbak");
								                		    		// Deletes the main backup and the older copies named
								                		    		// by appending 1 and 2. For a profile named Bob,
								                		    		// that is Bob.profbak, Bob.profbak1 and
								                		    		// Bob.profbak2. Deleting a file that does not exist
								                		    		// just returns false.
								                		    		if (backupFile.exists()) {
								                		    			//delete main backup
								                		    			backupFile.delete();
								                		    			//delete previous backups
								                		    			File pb1 = new File(backupDir, backupFile.getName() + "1");
								                		    			pb1.delete();
								                		    			// delete even older backup
								                		    			File pb2 = new File(backupDir, backupFile.getName() + "2");
								                		    			pb2.delete();
								                		    		}
								                		    	} catch(Exception e) {
								                		    		e.printStackTrace();
								                		    	}
								                		    }
								                    	}
								                    }
								                ).setNegativeButton("Cancel", null)
								            .create();
		    } else {
		    	d =  new AlertDialog.Builder(this).setIcon(
		    			android.R.drawable.ic_menu_delete).setView(
		    			delete).setTitle(
		    			"Delete Profile").setPositiveButton("Delete", 
		    					new DialogInterface.OnClickListener() {
			    				public void onClick(DialogInterface dialog, int whichButton) {
		                            mdb.open();
		                            mdb.deleteProfile(p);
		                            mdb.close();
		                            
		                            reloadProfiles();
								}
							}).setNegativeButton("Cancel", null).create();
		    }			
			break;
			
		case 3:
		    factory = LayoutInflater.from(this);
		    final View replace = factory.inflate(R.layout.replaceprofile, null);
		    
	        mdb.open();
	        final Profile pbackup = mdb.getActiveProfile();
	        mdb.close();
	        
		    TextView ptv = (TextView) replace.findViewById(R.id.profileName); 
		    ptv.setText(pbackup.getName());
		    
		    d =  new AlertDialog.Builder(this).setIcon(
	    			android.R.drawable.ic_menu_save).setView(
	    			replace).setTitle(
	    			"Replace Backup").setPositiveButton("Replace", 
		    			new DialogInterface.OnClickListener() {
		        			public void onClick(DialogInterface dialog, int whichButton) {
		                            boolean result;
		                            mdb.open();
		                            // Overwrites the existing backup, then shows dialog 4 or 5
		                            // according to whether the export succeeded.
		                            result = mdb.exportProfile(pbackup);
		                            mdb.close();
		                            if(result) {
		                            	removeDialog(4);
		                            	showDialog(4);
		                            } else {
		                            	removeDialog(5);
		                            	showDialog(5);
		                            }
		                    	}
		                    }
	        		).setNegativeButton("Cancel", null).create();
		    
		    break;
		    
		case 4:
			// backup success
		    factory = LayoutInflater.from(this);
		    final View success = factory.inflate(R.layout.backupsuccess, null);
		    
		    d =  new AlertDialog.Builder(this).setIcon(
		    			android.R.drawable.ic_menu_save).setView(
	    			success).setTitle(
	    			"Backup Success").setPositiveButton("Ok", null).create();
			break;
			
		// Covers id 5 and any other unmatched id.
		default:
			//backup failed
		    factory = LayoutInflater.from(this);
		    final View fail = factory.inflate(R.layout.backupfailure, null);
		    
		    d =  new AlertDialog.Builder(this).setIcon(
		    			android.R.drawable.ic_menu_delete).setView(
	    			fail).setTitle(
	    			"Backup Failed").setPositiveButton("Ok", null).create();
		    
			
		}	
	
		return d;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

		AdapterView.AdapterContextMenuInfo info;
		try {
			// The list's context menu supplies an AdapterContextMenuInfo; any other menu info
			// leaves the menu empty.
			info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		} catch (ClassCastException e) {
			return;
		}
		// The placeholder row also gets these items, but onContextItemSelected drops them because
		// of its -1 id.
		Profile p = (Profile)profileListView.getItemAtPosition(info.position);
		 menu.setHeaderTitle(p.getName());
		
		menu.add(0, MENU_ITEM_BACKUP, 0, "Backup to SDCard");
		menu.add(0, MENU_ITEM_DELETE, 0, "Delete");		 
		
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;	
	    switch (item.getItemId())
        {
	    	// Imports every backup found, then reloads the list so the restored profiles appear.
	    	case MENU_ITEM_RESTORE:
                mdb.open();
                mdb.importProfiles();
                mdb.close();
                
                reloadProfiles();
                result = true;
                break;
                
           default:
                result = super.onOptionsItemSelected(item);
        }
	    
	    return result;
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean result;
		AdapterView.AdapterContextMenuInfo info;
		try {
			info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		} catch (ClassCastException e) {
			return false;
		}
		final Profile p = (Profile)profileListView.getItemAtPosition(info.position);
		// Selections made on the placeholder row are ignored and return false.
		if(p.getId() != -1) {
	        boolean backupOverwrite;
	        
		    switch (item.getItemId())
	        {
		    case (MENU_ITEM_DELETE): {
                // The delete dialog reads the active profile, so it must be set before
                // showDialog(2).
                mdb.open();
                mdb.setActiveProfile(p);
                mdb.close();
                
		    	removeDialog(2);
		    	showDialog(2);
		    	result = true;
		    	break;
		    }

		    case MENU_ITEM_BACKUP:
		        backupOverwrite=false;
		        // first set active profile
               	mdb.open();
               	mdb.setActiveProfile(p);
               	mdb.close();
                // then confirm action
		    	String state = Environment.getExternalStorageState();
		    	// An overwrite is assumed only when both the backup directory and this profile's
		    	// file already exist.
		    	if (state.contains(Environment.MEDIA_MOUNTED)) {
		    		backupOverwrite=false;
		    		File dir = Environment.getExternalStorageDirectory();
		    		File backupDir = new File(dir,"abduction_backups");
		    		try {
		    			if(backupDir.exists()) {
		    				File backupFile = new File(backupDir, p.getName()+".profbak");
		    				if(backupFile.exists()) {
		    					backupOverwrite=true;
		    				}
		    			}
		    		} catch(Exception e) {
		    			e.printStackTrace();
		    		}
		    	} 
		        
		    	// An existing backup is confirmed through dialog 3 first. Otherwise the export
		    	// runs at once and its outcome is shown in dialog 4 or 5. The item counts as
		    	// handled in both cases.
		    	if(backupOverwrite) {
		    		removeDialog(3);
		    		showDialog(3);
		    		result = true;
		    	} else {
		            mdb.open();
		            result = mdb.exportProfile(p);
		            mdb.close();
		            if(result) {
		            	removeDialog(4);
		            	showDialog(4);
		            } else {
		            	removeDialog(5);
		            	showDialog(5);
		            }
		            result = true;
		    	}
		        break;
		                    
	        default:
	            result = false;
        }
		} else {
			result = false;
		}
		return result;
	}
	

	/* (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> adaptor, View v, int position, long id) {
		
		Profile p = (Profile)adaptor.getItemAtPosition(position);
		// The placeholder row opens the new-profile dialog instead of choosing a profile.
		if(p.getId() == -1) {
			showDialog(1); 
		} else {
			mdb.open();
			mdb.setActiveProfile(p);
			mdb.close();

			// The chosen profile's id is handed back to the caller as the result code.
			setResult(p.getId());
			finish();
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		
		// Restoring works on all backups at once, so it sits in the options menu rather than on a
		// single row.
		MenuItem mi = menu.add(0,MENU_ITEM_RESTORE,0,"Restore Profile Backups from SD Card");
		mi.setIcon(android.R.drawable.ic_menu_add);
		return true;
	}
	
}
