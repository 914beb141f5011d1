// Stand-in for androidx.databinding:databinding-runtime (not served here): the component that
// generated bindings are handed; it carries no binding adapters here.
package androidx.databinding

interface DataBindingComponent
