/*
 * Keeps the pack content current each time the service is started. It first fetches a short text
 * file holding a pack-list version and filename. If that version differs from the one stored in
 * Prefrences, it fetches the pack list, writes it into the database through Util, and then stores
 * the new version, filename and an update flag. Both paths then run DownloadTask in the
 * background, which downloads and unzips favorited packs whose version changed and ends by
 * broadcasting BROADCAST_ACTION. Network failures are only logged.
 */
package com.lanberix.nfl.util;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import com.torlavel.network_call.Call;
import com.lanberix.nfl.db.DbUtil;
import com.lanberix.nfl.db.LanberixDBManager;
import com.lanberix.nfl.model.RegPack;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DownloadServiceNew extends Service {
    
    public DownloadServiceNew() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * The check starts again on every start command; START_STICKY asks the system to recreate the
     * service if it is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        String url = Util.makeUrlforTxtFile("packsjson.txt");

        new Call(url, Call.REQUEST_GET_utf16) {

            @Override
            public void mOnResponse(String response) {
                // Response format: "<version>,<pack json filename>"
                try{
                    // For a response "2.1,packs.json", version is "2.1" and packFilename is
                    // "packs.json"; a response without a comma makes str[1] throw, which the outer
                    // catch only prints, so no download runs.
                    String str[] = response.split(",");
                    String version = str[0];
                    final String packFilename = str[1];

                    // Prefrences.get returns the key name itself when nothing is stored, so on a
                    // first run the stored value is "KEY_PACK_VERSION", the versions differ, and
                    // the pack list is fetched.
                    if( Prefrences.get(getApplicationContext(), Prefrences.KEY_PACK_VERSION).equals(version)){

                        DownloadTask downld = new DownloadTask();
                        // The array is empty because doInBackground reads everything it needs from
                        // the database, not from its parameters.
                        downld.execute( new RegPack[0]);

                        //You have latest packjson file..need to check whether packs are already downloaded or not
                    }else{

                        // The filename is saved first because the next line builds the list URL by
                        // reading it back from Prefrences.
                        Prefrences.set(getApplicationContext(), Prefrences.KEY_PACK_FILENAME, packFilename);

                        String url1 = Util.makeUrl(Prefrences.get(getApplicationContext(), Prefrences.KEY_PACK_FILENAME), "nfl");
                        new Call( url1 , Call.REQUEST_GET_utf16) {

                            @Override
                            public void mOnResponse(String response) {

                                try {
                                    //Insert values from results
                                    Util.readJsonFromWebUpdateDB(getApplicationContext(), response);

                                    // The version is stored only after the database update
                                    // succeeds; if that update throws, the old version stays and
                                    // the next start fetches the list again.
                                    Prefrences.set(getApplicationContext(), Prefrences.KEY_PACK_VERSION, version);
                                    Prefrences.set(getApplicationContext(), Prefrences.KEY_PACK_FILENAME, packFilename);
                                    Prefrences.set(getApplicationContext(), Prefrences.KEY_NEEDS_UPDATION, "true");

                                    DownloadTask downld = new DownloadTask();
                                    downld.execute( new RegPack[0]);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Exception errorMessage) {
                                Log.e("Error", errorMessage.toString());
                            }
                        };
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Exception errorMessage) {
                Log.e("Error", errorMessage.toString());
            }
        };

        return START_STICKY;


    }

    public static final String BROADCAST_ACTION = "BROADCAST_ACTION";

    /**
     * Runs the pack comparison and downloads off the main thread, then announces completion
     * through a broadcast.
     */
    class DownloadTask extends AsyncTask<RegPack,Integer,String> {


        @Override
        protected String doInBackground(RegPack... param) {

            LanberixDBManager dbManager = LanberixDBManager.getInstance(getApplicationContext());
            Cursor c = dbManager.getAllTempPacksToDownload();
            Cursor d = dbManager.getAllPacks();

            String downloadFilename = new String();
            try {
                // c holds the temp-table packs waiting to download and d holds every stored pack;
                // both become RegPack lists for the matching below.
                ArrayList<RegPack> objectList = DbUtil.getObjectListFromTable( c, new RegPack() );
                ArrayList<RegPack> objectList1 = DbUtil.getObjectListFromTable( d, new RegPack() );

                for( RegPack object : objectList ){

                    // A new iterator for each temp pack makes every scan of the stored packs start
                    // from the first one.
                    Iterator iterator = objectList1.iterator();
                    RegPack oldObject = object;

                    // A null flag counts as not downloaded, so only an explicit "true" skips the
                    // pack.
                    if (object.getIs_downloaded() != null && object.getIs_downloaded().equals("true") ) {

                    }else{
                        String version = object.getPackVersion(); // OF Temp Table for packs

                        while (iterator.hasNext()){
                            RegPack objectNative = (RegPack)iterator.next(); // OF DB for packs

                            if (objectNative.getPackID().equals(oldObject.getPackID())){
                                if(!objectNative.getPackVersion().equals(oldObject.getPackVersion())){

                                    // Only favorited packs are updated; a changed version of any
                                    // other pack, or of one with no favourite flag, is left alone.
                                    if ( "true".equals(objectNative.getIs_favorite()) ) {

                                        // The download and unzip run synchronously here, once for
                                        // each stored pack with the same ID and a different
                                        // version.
                                        downloadZipandUnzip(oldObject);
                                    }

                                }
                            }
                        }

                    }
                }

                } catch (Exception e) {

                // An exception stops the whole loop, so packs after the failing one wait for the
                // next run.
                e.printStackTrace();
                return downloadFilename;
            }

            return downloadFilename;

        }
        @Override
        protected void onPostExecute(String downloadFilename) {

            // The broadcast goes out after every run, whether or not any pack was downloaded.
            Intent in = new Intent(BROADCAST_ACTION);
            in.putExtra("download",true);
            sendBroadcast(in);
            super.onPostExecute(downloadFilename);
        }
    }


    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    public void downloadZipandUnzip(RegPack obj) {

        com.lanberix.nfl.db.LanberixDBManager dbmanager = com.lanberix.nfl.db.LanberixDBManager.getInstance(getApplicationContext());
        try {
            //Downloading the pack zip
            String[] str = obj.getPackfile().split("/");
            // A packfile of "packs/sports.zip" yields "sports.zip", which is combined with the
            // lowercased pack name to form the URL.
            String packFilename = str[str.length - 1]; //Pack Zip filename in String
            String pakUrl = Util.makeUrl(packFilename, obj.getPackname().toLowerCase());
            String filename = DownloadUtil.DownloadFromUrl(getApplicationContext(), pakUrl, obj);

            //Unzipping files
            String fileLocation = getFilesDir().toString() + "/assets";
            // Contents are unpacked under the app's private files directory in an "assets" folder.
            Decompress d = new Decompress(getApplicationContext(), filename, fileLocation, obj);

            HashMap<String, String> unzippedData = d.unzip(); //UNzip Actions Happen here

            Iterator iterator = unzippedData.entrySet().iterator();

            try {
                while (iterator.hasNext()) {
                    Map.Entry assetContentPairs = (Map.Entry) iterator.next();


                    String actionlocalname = (String) assetContentPairs.getKey();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            //file has downloaded.. Set Is_downloaded tag as true
            obj.setIs_downloaded("true");
            obj.setNeeds_updation("false");
            // Marking the pack only after download and unzip succeed means an IOException leaves
            // it not downloaded, so a later DownloadTask run tries it again.
            dbmanager.updateTempPack(obj);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
