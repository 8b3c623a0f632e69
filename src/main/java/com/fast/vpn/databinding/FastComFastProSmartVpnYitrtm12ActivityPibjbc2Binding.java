/*
 * Binds the views of a layout whose root is a LinearLayout holding one required TextView, exposing
 * the text view as a field. Inflating goes through a detached inflate, an optional addView, and
 * then bind, which finds the TextView by its id and throws a NullPointerException naming that id
 * when the layout lacks it.
 */
package com.fast.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fast.pro.smart.vpn.R;

public final class FastComFastProSmartVpnYitrtm12ActivityPibjbc2Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvText;

  /**
   * Only bind calls this, after confirming the child view was found, so neither field is ever
   * null.
   */
  private FastComFastProSmartVpnYitrtm12ActivityPibjbc2Binding(@NonNull LinearLayout rootView,
      @NonNull TextView tvText) {
    this.rootView = rootView;
    this.tvText = tvText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FastComFastProSmartVpnYitrtm12ActivityPibjbc2Binding inflate(
      @NonNull LayoutInflater inflater) {
    // A null parent means the root's own layout attributes from the XML are not applied to it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FastComFastProSmartVpnYitrtm12ActivityPibjbc2Binding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached here even when attachToParent is true, so bind receives the
    // layout root itself; addView does the attaching afterwards.
    View root = inflater.inflate(R.layout.fast_com_fast_pro_smart_vpn_yitrtm12_activity_pibjbc2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FastComFastProSmartVpnYitrtm12ActivityPibjbc2Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.tv_text;
      TextView tvText = ViewBindings.findChildViewById(rootView, id);
      if (tvText == null) {
        break missingId;
      }

      // The cast requires the bound view to be a LinearLayout; any other view type raises
      // ClassCastException.
      return new FastComFastProSmartVpnYitrtm12ActivityPibjbc2Binding((LinearLayout) rootView,
          tvText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
