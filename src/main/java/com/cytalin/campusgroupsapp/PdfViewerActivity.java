/*
 * Shows a PDF once a DownloadManager download finishes. onCreate reads the relative file path and
 * download id from the intent and registers a receiver for download-complete broadcasts. When a
 * broadcast carries the matching id, the receiver hides the progress bar and loads the file from
 * this app's external Downloads directory into the PDFView. The receiver is registered in onCreate
 * and unregistered in onDestroy, so only completions during the activity's lifetime are seen.
 */
package com.cytalin.campusgroupsapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnRenderListener;

import java.io.File;

public class PdfViewerActivity extends AppCompatActivity {

    private PDFView pdfView ;
    private ImageButton pdfBack;
    private ProgressBar pdfProgress;
    private String path;
    /**
     * Defaults to 0 when the intent carries no "downloadID" extra.
     */
    private long  downloadID;

    private BroadcastReceiver onDownloadComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // "extra_download_id" is the key DownloadManager uses for the finished download's id;
            // -1 is returned when the extra is absent.
            long completedId = intent.getLongExtra("extra_download_id", -1L);
            // Completion broadcasts for any other download are ignored, because the ids do not
            // match.
            if(downloadID == completedId) {
                Toast.makeText(PdfViewerActivity.this, "Download Completed", Toast.LENGTH_SHORT).show();
                pdfProgress.setVisibility(View.GONE);
                // The path extra is a name relative to the app-specific Downloads directory; for
                // example, "doc.pdf" resolves to that directory plus "/doc.pdf".
                File file = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath()+"/"+ path);
                // The callbacks must be attached before load(), which starts reading the file;
                // loadComplete receives the page count.
                pdfView.fromFile(file).onLoad(new OnLoadCompleteListener() {
                    @Override
                    public void loadComplete(int nbPages) {
                        Toast.makeText(PdfViewerActivity.this, "Pdf loading completed", Toast.LENGTH_SHORT).show();
                    }
                }).onError(new OnErrorListener() {
                    @Override
                    public void onError(Throwable t) {
                        Toast.makeText(PdfViewerActivity.this, "Pdf loading failed", Toast.LENGTH_SHORT).show();
                    }
                }).onRender(new OnRenderListener() {
                    @Override
                    public void onInitiallyRendered(int nbPages) {
                        Toast.makeText(PdfViewerActivity.this, "Pdf loading failed", Toast.LENGTH_SHORT).show();
                    }
                }).load();

            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_viewer);

        path = getIntent().getStringExtra("path");
        downloadID = getIntent().getLongExtra("downloadID", 0);

        pdfView = findViewById(R.id.pdfView);
        pdfBack = findViewById(R.id.pdf_view_back);
        pdfProgress = findViewById(R.id.pdf_view_progress);
        registerReceiver(onDownloadComplete, new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(onDownloadComplete);
    }
}
