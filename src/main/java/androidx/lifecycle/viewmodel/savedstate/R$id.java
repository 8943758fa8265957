/*
 * Holds two integer resource id constants; a private constructor prevents creating instances.
 */
package androidx.lifecycle.viewmodel.savedstate;

public final class R$id {
    public static final int view_tree_saved_state_registry_owner = 2131297853;
    public static final int view_tree_view_model_store_owner = 2131297854;

    private R$id() {
    }
}
