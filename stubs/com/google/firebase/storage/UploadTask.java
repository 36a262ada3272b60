// Stand-in for Firebase Storage's UploadTask, only for its TaskSnapshot: StorageReference.putFile
// answers a plain Task<UploadTask.TaskSnapshot>.
package com.google.firebase.storage;

public final class UploadTask {
    private UploadTask() {
    }

    public static class TaskSnapshot {
        private final StorageMetadata metadata;

        TaskSnapshot(StorageMetadata metadata) {
            this.metadata = metadata;
        }

        public StorageMetadata getMetadata() {
            return metadata;
        }
    }
}
