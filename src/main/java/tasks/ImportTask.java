package tasks;

import android.os.AsyncTask;

import app.xtream.loader.LoadTaskListener;

import data.Stream;

import java.util.List;

/** A background import that reports its start, its entries and its end to listeners. */
public abstract class ImportTask extends AsyncTask<Object, Object, List<Stream>> {
    public LoadTaskListener onStartImport;
    public LoadTaskListener onFinishedImport;
    public LoadTaskListener onResultList;
    public volatile boolean isFinished;
    public volatile boolean isCancelled;
}
