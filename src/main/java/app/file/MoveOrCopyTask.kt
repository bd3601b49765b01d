package app.file

import app.util.deleteFile
import request.CopyRequest
import java.io.File

class MoveOrCopyTask(@JvmField val storage: FileOperationTask, @JvmField var mode: Int) : TransferTask(storage) {

    /**
     * Any mode other than COPY becomes MOVE, and flags is ignored, so this constructor always
     * stores 0 or 1.
     */
    constructor(storage: FileOperationTask, mode: Int, flags: Int) : this(storage, if (mode != COPY) MOVE else COPY)

    override fun transferFile(srcFile: File, dstFile: File): Boolean {
        // MOVE renames in place; any other mode copies into the target folder and then deletes the source
        return if (mode == MOVE) srcFile.renameTo(dstFile)
        else {
            val copyStorage = FileOperationTask(storage.appContext, storage.callback,
                storage.cancelToken, storage.progressReporter, 0)
            // && short-circuits, so the source is deleted only after the copy returns true and was
            // not cancelled (copyFiles returns true on cancel too); otherwise it stays in place.
            DocumentFileCopyTask(copyStorage, copyStorage.appContext, copyStorage.callback)
                .copyFiles(CopyRequest(dstFile.parentFile, listOf(srcFile)))
                    && storage.cancelToken?.cancelled != true
                    && deleteFile(storage.appContext, srcFile)
        }
    }

    companion object {
        const val MOVE = 0
        const val COPY = 1
    }
}
