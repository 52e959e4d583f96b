// Stand-in for ExoPlayer's RTMP extension (RtmpDataSourceFactory). The extension reads RTMP streams
// through librtmp, which is not available here, so opening a source fails with an IOException and
// the player reports a load error.
package com.google.android.exoplayer2.ext.rtmp;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.BaseDataSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;

public final class RtmpDataSourceFactory implements DataSource.Factory {

    @Override
    public DataSource createDataSource() {
        return new RtmpDataSource();
    }

    private static final class RtmpDataSource extends BaseDataSource {

        RtmpDataSource() {
            super(true);
        }

        @Override
        public long open(DataSpec dataSpec) throws IOException {
            throw new IOException("RTMP is not available: " + dataSpec.uri);
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            throw new IOException("RTMP is not available");
        }

        @Override
        public Uri getUri() {
            return null;
        }

        @Override
        public void close() {
        }
    }
}
