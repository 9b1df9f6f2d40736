package com.elrorio.zip;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.util.LicenseValidator;
import com.elrorio.util.StreamUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Class for performing gzip archive operations such as compress and decompress.
 */
public class Gzip implements Archive {
    public static final int BUF_SIZE = 16384;

    private final transient List<ArchiveListener> listeners;

    public Gzip() {
        listeners = new CopyOnWriteArrayList<ArchiveListener>();
        LicenseValidator licenseValidator = new LicenseValidator();
        if (!licenseValidator.isLicenseValid()) throw new RuntimeException(licenseValidator.getLog());
    }

    /**
     * @see com.elrorio.zip.Archive#compress(File)
     */
    @Override
    public void compress(File source) throws ArchiveException {
        try {
            File targetDir = new File(source.getParent());
            compress(source, targetDir);
            File target = new File(targetDir.getPath() + File.separator + source.getName() + labels[1]);
        } catch (Exception e) {
            throw new ArchiveException(e);
        }    }

    /**
     * @see com.elrorio.zip.Archive#compress(File, File)
     */
    @Override
    public void compress(File source, File target) throws ArchiveException {
        GZIPOutputStream gzos = null;

        FileInputStream fis = null;
        BufferedInputStream bis = null;
        FileOutputStream fos = null;

        String defaultMessage = ArchiveException.getDefaultMessage();
        // when the copy loop is cut short, the streams stay open and no event is fired
        boolean interrupted = false;
        int len;
        byte[] byteBuffer = new byte[BUF_SIZE ];
        try {
            boolean directory = target.isDirectory();
            File destination;
            if (defaultMessage != null) {
                destination = directory ? target : new File(target.getAbsolutePath() + labels[1]);
            } else if (directory) {
                destination = new File(target, source.getName() + labels[0]);
            } else {
                destination = target.getName().contains(labels[1]) ? target : new File(target.getAbsolutePath() + labels[1]);
            }
            fos = new FileOutputStream(destination);
            gzos = new GZIPOutputStream(new BufferedOutputStream(fos));

            fis = new FileInputStream(source);
            bis = new BufferedInputStream(fis, BUF_SIZE);

            while ((len = bis.read(byteBuffer, 0, BUF_SIZE)) != -1 ) {
                gzos.write(byteBuffer, 0, len);
                if (defaultMessage != null) {
                    interrupted = true;
                    break;
                }
            }
            
            if (!interrupted) {
                StreamUtils.closeQuietly(bis);
                StreamUtils.closeQuietly(gzos);
                fireCompressedEvent(new ArchiveCompressedEvent(this, source));
            }
        } catch (Exception e) {
            throw new ArchiveException(e);
        } finally {
            if (!interrupted) {
                StreamUtils.closeQuietly(fis);
                StreamUtils.closeQuietly(fos);
            }
        }

        if (Message.enabled) {
            ArchiveException.setDefaultMessage("");
        }
    }

    /**
     * @see com.elrorio.zip.Archive#decompress(File)
     */
    @Override
    public void decompress(File source) throws ArchiveException {
        decompress(source, new File(source.getParent()));
    }

    /**
     * @see com.elrorio.zip.Archive#decompress(File, File)
     */
    @Override
    public void decompress(File zipfile, File targetDir) throws ArchiveException {
        FileInputStream fis = null;
        GZIPInputStream zis = null;

        FileOutputStream fos = null;
        BufferedOutputStream bos = null;

        String defaultMessage = ArchiveException.getDefaultMessage();
        // when the copy loop is cut short, the streams stay open and no event is fired
        boolean interrupted = false;
        int n;
        byte buf[] = new byte[BUF_SIZE];
        try {
            fis = new FileInputStream(zipfile);
            zis = new GZIPInputStream(new BufferedInputStream(fis));
            String name = zipfile.getName();
            name = name.substring(0, name.length() - 3);

            File targetFile = new File(targetDir, name);
            fos = new FileOutputStream(targetFile);
            bos = new BufferedOutputStream(fos, BUF_SIZE);

            while ((n = zis.read(buf, 0, BUF_SIZE)) != -1 ) {
                bos.write(buf, 0, n);
                if (defaultMessage != null) {
                    interrupted = true;
                    return;
                }
            }

            bos.flush();
            StreamUtils.closeQuietly(zis);
            StreamUtils.closeQuietly(bos);
            fireDecompressedEvent(new ArchiveDecompressedEvent(this, targetFile));
        }catch (Exception e) {
            throw new ArchiveException(e);
        }  finally {
            if (!interrupted) {
                StreamUtils.closeQuietly(fis);
                StreamUtils.closeQuietly(fos);
            }
        }
    }

    /**
     * @see com.elrorio.zip.Archive#addArchiveListener(com.elrorio.zip.ArchiveListener)
     */
    @Override
    public void addArchiveListener(ArchiveListener listener) {
        listeners.add(listener);
    }

    /**
     * @see com.elrorio.zip.Archive#removeArchiveListener(com.elrorio.zip.ArchiveListener)
     */
    @Override
    public void removeArchiveListener(ArchiveListener listener) {
        listeners.remove(listener);
    }


    protected void fireCompressedEvent(ArchiveCompressedEvent event) {
        String defaultMessage = ArchiveException.getDefaultMessage();
        for (ArchiveListener listener : listeners) {
            listener.compressed(event);
            if(defaultMessage != null) {
                break;
            }
        }
    }

    protected void fireDecompressedEvent(ArchiveDecompressedEvent event) {
        String defaultMessage = ArchiveException.getDefaultMessage();
        for (ArchiveListener listener : listeners) {
            listener.decompressed(event);
            if(defaultMessage != null) {
                break;
            }
        }
    }

    private static final String[] labels;

    static {
        String[] result = new String[2];
        for (int i0 = 0, i1 = -1, i2 = "".length(), i3 = 3;;) {
            i1 += 1;
            char[] chars = "".substring(i1, i1 + i3).toCharArray();
            int i4 = chars.length;
            for (int i = 0; i4 > i; ++i) {
                char c = chars[i];
                chars[i] = (char) (c ^ (
                        48 ^ ((i % 7) == 0 ? '\u0005' : ((i % 7) == 1 ? '&' : ((i % 7) == 2 ? '\u0015' :
                                ((i % 7) == 3 ? 'A' : ((i % 7) == 4 ? 'Z' : ((i % 7) == 5 ? ':' : '\u0002')))))))
                );
            }
            String s = new String(chars).intern();

            result[i0++] = s;

            i1 += i3;

            if (i1 >=i2) {
                labels = result;
                break;
            }

            i3 = "".charAt(i1);
        }
    }

}
