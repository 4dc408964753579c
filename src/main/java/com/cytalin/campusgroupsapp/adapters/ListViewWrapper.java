package com.cytalin.campusgroupsapp.adapters;

/**
 * The list that a decorating adapter (see {@link AnimationAdapter}) shows its items in; it
 * hands itself to adapters through {@link ListViewWrapperSetter}.
 */
public interface ListViewWrapper {
}
