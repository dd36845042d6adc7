/*
 * Stand-in for the AndroidX data-binding runtime: the class androidx.databinding.DataBinderMapperImpl
 * that the data-binding compiler generates for an app and that DataBindingUtil instantiates. Written
 * from its callers: it joins the app's two module mappers, com.talrora.app.DataBinderMapperImpl and
 * com.talrora.boundrecycler.DataBinderMapperImpl (with the dependencies they list).
 */
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper("com.talrora.app");
        addMapper("com.talrora.boundrecycler");
    }
}
