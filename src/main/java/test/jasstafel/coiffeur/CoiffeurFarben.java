package test.jasstafel.coiffeur;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import test.jasstafel.R;

/**
 *
 * Purpose of this class is to provide Trumpf Names for Coiffeur
 * as well as their Drawables
 *
 */

public class CoiffeurFarben
{
    private Resources resources; // to access the Resources
    /**
     * Fixed count of trumpfs; the drawable resource array must hold at least this many entries.
     */
    private static int count = 16;
    private String[] name;
    private Drawable[] drawable = new Drawable[count];
    private boolean ressourcesLoaded = false;  // to signalise, that the drawable ressources have loaded


    public CoiffeurFarben(Resources resources)
    {
        // set all the trumpf names
        this.resources = resources;
        // Names come straight from the string array, so getName accepts only indexes within that
        // array.
        name = resources.getStringArray(R.array.coiffeureTrumpfName);

        Runnable loaderThread = new Runnable() {
            @Override
            public void run() {
                TypedArray imgs = CoiffeurFarben.this.resources.obtainTypedArray(R.array.coiffeur_TrumpfDrawables);
                for(int i=0; i<count;i++)
                    drawable[i] = imgs.getDrawable(i);
                // The flag is set before recycle; the drawables are already copied into the array
                // by then.
                ressourcesLoaded = true;
                imgs.recycle();
            }
        };

        // load the drawables; run() executes on the calling thread
        new Thread(loaderThread).run();
    }

    /*
     * Return the total number of trumpfs
     */
    public int count() {
        return count;
    }

    /*
     * Getter to get the trumpf name
     */
    public String getName(int index) {
        return name[index];
    }

    /*
     * Getter to get the trumpf drawable
     */
    public Drawable getDrawable(int index)
    {
        // just in case that the ressources haven't been loaded yet, wait until they are
        while(!ressourcesLoaded) {
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {}
        }
        return drawable[index];
    }

    /*
     * Getter for the ressourceLoaded flag
     */
    public boolean getRessourcesLoaded() { return ressourcesLoaded;}
}
