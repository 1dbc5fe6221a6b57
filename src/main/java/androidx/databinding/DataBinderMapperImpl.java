/*
 * Registers the app's layout mapper so binding lookups reach its layouts.
 */
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.dorrefen.live.me8.helper.DataBinderMapperImpl());
  }
}
