/*
 * Declares the server call that posts the local library version and returns a response wrapping a
 * CleanRubbishLibraryEntity describing any available update.
 */
package com.melrevik.libclean.db;

import com.melrevik.libclean.mode.CleanRubbishLibraryEntity;
import com.zenretec.library.http.Call;
import com.zenretec.library.http.POST;
import com.zenretec.library.http.Param;
import com.zenretec.library.http.bean.Response;

public interface DBApi {

    @POST("/index.php?c=apiClean&d=getAppClearData")
    Call<Response<CleanRubbishLibraryEntity>> getRubbishCleanLibrary(@Param("version") int version);
}
