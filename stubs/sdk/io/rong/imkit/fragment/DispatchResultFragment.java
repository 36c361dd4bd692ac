// Replacement of RongCloud's DispatchResultFragment: base of kit fragments that start screens for a result (the support library routes results back to the fragment that asked).
package io.rong.imkit.fragment;

public abstract class DispatchResultFragment extends UriFragment {
}
