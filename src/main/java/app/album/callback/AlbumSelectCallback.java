package app.album.callback;

import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.util.ArrayList;

import OooO0o0.OooO.OooO00o.OooO00o.OooO00o_2;

/**
 * What the album picker hands back: the chosen photos with the original flag, the filter mode and
 * the crop flag, or a cancel.
 */
public abstract class AlbumSelectCallback extends OooO00o_2 {

    @Override
    public abstract void onResult(ArrayList<Photo> photos, boolean original, int type, boolean flag);

    @Override
    public abstract void onCancel();
}
