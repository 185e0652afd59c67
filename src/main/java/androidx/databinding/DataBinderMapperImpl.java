package androidx.databinding;

/**
 * The mapper that DataBindingUtil loads by this name: it hands layout ids to the app's mapper
 * (de.fenvomex.auto.panorama.DataBinderMapperImpl), which in turn adds the library adapters'
 * mapper. The data binding compiler writes this class for an app; here it is written by hand.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new de.fenvomex.auto.panorama.DataBinderMapperImpl());
    }
}
