package radio.fm.web.tra.business.web;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import radio.algerie.fm.web.R;
import radio.fm.web.tra.model.Radio;

/**
 * The recordings screen: lists the files recorded in every radio folder of the external music
 * dir, newest first, and plays the tapped one with its own MediaPlayer. The radio is stopped
 * while a recording plays; MainActivity restarts it when this screen returns (request code 1).
 */
public class EnregistrementActivity extends BaseActivity {

    /**
     * The recordings player, static so that MainActivity can pause it on audio focus loss.
     */
    public static MediaPlayer mediaPlayerEnregistrement;
    /**
     * Set by MainActivity when it paused the player on a focus loss, so that it restarts it on
     * the regain.
     */
    public static Boolean isCall = false;

    private final List<File> recordings = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enregistrement);
        // Left set on the way out: MainActivity reads it in onActivityResult and clears it.
        MainActivity.isEnregistrementOpened = true;
        isCall = false;
        setTitle("Recordings");

        View racine = findViewById(R.id.enregistrement_racine);
        racine.setBackgroundColor(MainActivity.SELECTED_THEME_BACKGROUND);
        TextView empty = findViewById(R.id.enregistrement_empty);
        empty.setTextColor(MainActivity.SELECTED_THEME_FORGROUND);
        ListView list = findViewById(R.id.enregistrement_list);
        list.setEmptyView(empty);

        loadRecordings();
        list.setAdapter(new ArrayAdapter<File>(this, R.layout.activity_enregistrement_item, recordings) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = convertView != null ? convertView
                        : LayoutInflater.from(getContext()).inflate(R.layout.activity_enregistrement_item, parent, false);
                File file = getItem(position);
                TextView name = row.findViewById(R.id.enregistrement_item_radio);
                TextView date = row.findViewById(R.id.enregistrement_item_date);
                Radio radio = SplashScreen.getRadioByReferenceName(file.getParentFile().getName());
                name.setText(radio != null ? radio.getLibelle() : file.getParentFile().getName());
                // File names are "_<dd-MM-yyyy HH-mm-ss>.mp3".
                date.setText(file.getName().replaceFirst("^_", "").replaceFirst("\\.mp3$", ""));
                name.setTextColor(MainActivity.SELECTED_THEME_FORGROUND);
                date.setTextColor(MainActivity.SELECTED_THEME_COLOR3);
                return row;
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                play(recordings.get(position));
            }
        });
    }

    /**
     * Every file of every radio folder, newest first.
     */
    private void loadRecordings() {
        recordings.clear();
        File musicDir = getExternalFilesDir(Environment.DIRECTORY_MUSIC);
        File[] folders = musicDir != null ? musicDir.listFiles() : null;
        if (folders != null) {
            for (File folder : folders) {
                File[] files = folder.isDirectory() ? folder.listFiles() : null;
                if (files == null) continue;
                for (File file : files) {
                    if (file.isFile()) recordings.add(file);
                }
            }
        }
        Collections.sort(recordings, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
    }

    private void play(File file) {
        MainActivity.stopPlayer();
        try {
            if (mediaPlayerEnregistrement == null) mediaPlayerEnregistrement = new MediaPlayer();
            else mediaPlayerEnregistrement.reset();
            mediaPlayerEnregistrement.setDataSource(file.getPath());
            mediaPlayerEnregistrement.prepare();
            mediaPlayerEnregistrement.start();
        } catch (Exception e) {
            Toast.makeText(this, "Cannot play this recording", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Leaving gives the reference back with RESULT_OK, so that MainActivity restarts its radio.
     */
    @Override
    public void finish() {
        Intent data = new Intent();
        data.putExtra("defaultRadio", getIntent().getStringExtra("defaultRadio"));
        setResult(Activity.RESULT_OK, data);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing() && mediaPlayerEnregistrement != null) {
            mediaPlayerEnregistrement.release();
            mediaPlayerEnregistrement = null;
        }
    }
}
