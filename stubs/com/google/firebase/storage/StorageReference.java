// Stand-in for Firebase Storage's StorageReference: a path in the bucket. putFile keeps the bytes
// (read through the app's ContentResolver) in <cache dir>/firebase-storage/<path>; downloadUrl
// answers a file:// URI that reads them back.
package com.google.firebase.storage;

import android.content.Context;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.standin.AppContext;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class StorageReference {
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String pathString) {
        String child = pathString.replaceAll("^/+|/+$", "");
        return new StorageReference(path.isEmpty() ? child : path + "/" + child);
    }

    /**
     * Copies on the calling thread and gives a finished Task, where the SDK uploads in the
     * background through an UploadTask.
     */
    public Task<UploadTask.TaskSnapshot> putFile(Uri uri) {
        Context context = AppContext.get();
        File file = file(context);
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
        } catch (Exception e) {
            file.delete();
            return Tasks.forException(e);
        }
        return Tasks.forResult(new UploadTask.TaskSnapshot(new StorageMetadata(this)));
    }

    public Task<Uri> getDownloadUrl() {
        File file = file(AppContext.get());
        if (!file.isFile()) {
            return Tasks.forException(new FileNotFoundException("Object does not exist: " + path));
        }
        return Tasks.forResult(Uri.fromFile(file));
    }

    private File file(Context context) {
        return new File(new File(context.getCacheDir(), "firebase-storage"), path);
    }
}
