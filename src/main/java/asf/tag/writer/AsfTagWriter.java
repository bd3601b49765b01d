/*
 * Rewrites an ASF file's header with a new tag into a temp file. writeTag parses the existing
 * header and sorts the tag's fields into five metadata containers. It then places each container
 * at the top level or inside the extended header, keeping the place the container already has in
 * the file. resize streams the original header object by object, lets a matching modifier replace
 * each container and appends the rest. It then patches the header size, the object count and the
 * file size, and copies the remainder of the file unchanged.
 */
package asf.tag.writer;

import asfdata.AsfExtendedHeader;
import asfdata.AsfHeader;
import asfdata.ContainerType;
import asfdata.ContentBranding;
import asfdata.ContentDescription;
import asfdata.Guid;
import asfdata.MetadataContainer;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import asfio.AsfHeaderReader;
import asfio.ChunkModifier;
import asfio.CountingInputStream;
import asfio.ExtendedHeaderModifier;
import asfio.ModificationResult;
import asfio.RandomAccessFileInputStream;
import asfio.RandomAccessFileOutputStream;
import asfio.WriteableChunkModifier;

import asfutil.AsfUtils;

import org.jaudiotagger.audio.generic.AudioFileWriter;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.asf.AsfFieldKey;
import org.jaudiotagger.tag.asf.AsfTag;
import org.jaudiotagger.tag.asf.AsfTagField;

/**
 * Writes a tag to a file
 */
public final class AsfTagWriter extends AudioFileWriter {
    @Override
    public final void deleteTag(final RandomAccessFile file, final RandomAccessFile tempFile) {
        // Deleting reuses writeTag with a new AsfTag(true), so the file is rewritten the same way
        // as for any tag.
        writeTag(new AsfTag(true), file, tempFile);
    }

    @Override
    public final void writeTag(final Tag tag, final RandomAccessFile file,
                               final RandomAccessFile tempFile) {
        try {
            final Guid[] knownGuids = AsfHeaderReader.GUIDS;
            final CountingInputStream tempFileChannel = new CountingInputStream(new BufferedInputStream(new RandomAccessFileInputStream(file)));
            final Guid headerGuid = AsfUtils.readGuid(tempFileChannel);

            // The full header parse gives the chunk tables used below to see where each container
            // already sits.
            final AsfHeader headerObj = (AsfHeader) AsfHeaderReader.FULL_READER.read(headerGuid, tempFileChannel, 0);

            // Rewinds because the read above moved the file pointer, and resize starts again at
            // the header GUID.
            file.seek(0);

            // Group fields into groups of a top level container that can handle them
            final Iterator<AsfTagField> asfTagFields = new AsfTag(tag, true).getAsfFields();
            final ContainerType[] containerType = ContainerType.getOrdered();
            // One container per entry of ContainerType.getOrdered(), using the specific classes
            // for content description and branding and a generic container for the rest.
            final MetadataContainer[] asfTagContentDescription = new MetadataContainer[5];

            for (int i = 0; i < 5; i++) {

                if (containerType[i] == ContainerType.CONTENT_DESCRIPTION) {
                    asfTagContentDescription[i] = new ContentDescription(BigInteger.ZERO);
                } else if (containerType[i] == ContainerType.CONTENT_BRANDING) {
                    asfTagContentDescription[i] = new ContentBranding(BigInteger.ZERO);
                } else {
                    asfTagContentDescription[i] = new MetadataContainer(containerType[i], BigInteger.ZERO);
                }
            }

            while (asfTagFields.hasNext()) {
                final AsfTagField asfTagField = asfTagFields.next();
                boolean written = false;
                // Each field goes into the first container, in order, that ranks no later than the
                // field's highest allowed container and accepts its descriptor; if none does, the
                // field is not written. For example, a field whose highest container is third in
                // the order can land in the first, second or third.
                for (int kI = 0; !written && (kI < 5); kI++) {
                    final ContainerType currentType = asfTagContentDescription[kI].containerType;
                    final ContainerType highestContainer = AsfFieldKey.getAsfFieldKey(asfTagField.getId()).getHighestContainer();
                    final List<ContainerType> ordered = Arrays.asList(ContainerType.getOrdered());
                    // A container may only take the field if it does not rank after the field's highest container
                    if (ordered.indexOf(currentType) <= ordered.indexOf(highestContainer)
                            && asfTagContentDescription[kI].isAddSupported(asfTagField.getDescriptor())) {
                        asfTagContentDescription[kI].addDescriptor(asfTagField.getDescriptor());
                        written = true;
                    }
                }
            }

            //File already contains these objects but we need to know which container these are in
            final boolean[] existsInMetadata = new boolean[5];
            // Looked up by container GUID in the top-level header's chunk table.
            for (int m = 0; m < 5; m++) {
                final Guid containerId = asfTagContentDescription[m].containerType.containerGuid;
                existsInMetadata[m] = headerObj.chunkTable.containsKey(containerId);
            }

            //Check in extended metadata
            final AsfExtendedHeader extendedContentObj = (AsfExtendedHeader) headerObj.getFirst(Guid.EXTENDED_HEADER, AsfExtendedHeader.class);
            final boolean[] existsInMetadataExt = new boolean[5];
            for (int m = 0; m < 5; m++) {
                final Guid containerId = asfTagContentDescription[m].containerType.containerGuid;
                // A file without an extended header counts as having none of the containers there.
                existsInMetadataExt[m] = extendedContentObj != null && extendedContentObj.chunkTable.containsKey(containerId);
            }

            final List<ChunkModifier> topLevelObjects = new ArrayList<ChunkModifier>();
            final List<ChunkModifier> extendedMetadataObjects = new ArrayList<ChunkModifier>();
            for (int m = 0; m < 5; m++) {

                final WriteableChunkModifier asfTagContentDescriptionExtWrapper = new WriteableChunkModifier(asfTagContentDescription[m]);
                //Keep objects in the container they already exist in
                if (existsInMetadata[m]) {
                    topLevelObjects.add(asfTagContentDescriptionExtWrapper);
                } else if (existsInMetadataExt[m]) {
                    extendedMetadataObjects.add(asfTagContentDescriptionExtWrapper);
                } else {
                    //The first three containers go to the top level,
                    //the others are stored in extended metadata
                    if ((m == 0) || (m == 2) || (m == 1)) {
                        topLevelObjects.add(asfTagContentDescriptionExtWrapper);
                    } else {
                        extendedMetadataObjects.add(asfTagContentDescriptionExtWrapper);
                    }
                }
            }

            if (!extendedMetadataObjects.isEmpty()) {
                // All extended containers are written through one modifier for the extended header
                // object, which resize matches like any other top-level object.
                topLevelObjects.add(new ExtendedHeaderModifier(extendedMetadataObjects));
            }

            final RandomAccessFileInputStream fc = new RandomAccessFileInputStream(file);
            final RandomAccessFileOutputStream out = new RandomAccessFileOutputStream(tempFile);

            resize(fc, out, topLevelObjects);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Resize the existing ASF file.
     * <p></p>
     * <p>This will write the existing header, update it to add all the new objects, and copy the rest of the file.</p>
     *
     * @param af              A stream over the ASF file.
     * @param out             A stream over the output file.
     * @param topLevelObjects List of objects to add to the header.
     */
    private static void resize(
            final RandomAccessFileInputStream af,
            final RandomAccessFileOutputStream out,
            final List<ChunkModifier> topLevelObjects
    ) throws IOException {
        // Running totals of objects and bytes the modifiers add or remove, used to patch the
        // header and file properties.
        long objectNumber = 0;
        long objectsAddedCount = 0;
        long objectsSizeAdded = 0;
        long headerSize;

        final List<ChunkModifier> topLevelObjs = new ArrayList<ChunkModifier>();
        topLevelObjs.addAll(topLevelObjects);

        final Guid headerObjGuid = AsfUtils.readGuid(af);
        if (!Guid.HEADER.equals(headerObjGuid)) {
            throw new IllegalArgumentException("No ASF header object.");
        }

        headerSize = AsfUtils.readUint64(af);
        final long numObjects = AsfUtils.readUint32(af);
        final byte[] reserved = new byte[2];
        reserved[0] = (byte) (af.read() & 0x000000FF);
        reserved[1] = (byte) (af.read() & 0x000000FF);

        ByteArrayOutputStream fileProps = null;
        ByteArrayOutputStream other = new ByteArrayOutputStream();

        for (; objectNumber < numObjects; objectNumber++) {
            long readSize;
            long objectsSize;
            final Guid guid = AsfUtils.readGuid(af);
            // File properties is held back in its own buffer, without its GUID, because its file
            // size field can only be patched once the total growth is known.
            if (Guid.FILE_PROPERTIES.equals(guid)) {
                fileProps = new ByteArrayOutputStream();
                readSize = AsfUtils.readUint64(af);
                AsfUtils.writeUint64(fileProps, readSize);
                // The 16-byte GUID and 8-byte size, 24 bytes in all, are already read, so only the
                // body remains.
                AsfUtils.copy(af, fileProps, (readSize - 24));
            } else {
                boolean matchingHandlerFound = false;
                for (int i = 0; i < topLevelObjs.size() && !matchingHandlerFound; i++) {
                    final ChunkModifier objectHandler = topLevelObjs.get(i);
                    if (objectHandler.isApplicable(guid)) {
                        final ModificationResult resizeResult = objectHandler.modify(guid, af, other);
                        objectsAddedCount += resizeResult.chunkCountDifference;
                        objectsSizeAdded += resizeResult.byteDifference;
                        // Each modifier handles at most one object because it leaves the list once
                        // used, and the first applicable one wins.
                        topLevelObjs.remove(i);
                        matchingHandlerFound = true;
                    }
                }
                if (!matchingHandlerFound) {
                    // Unhandled objects are copied verbatim; an object of size 100 has 76 body
                    // bytes after its GUID and size.
                    objectsSize = AsfUtils.readUint64(af) - 24;
                    other.write(guid.getBytes());
                    AsfUtils.writeUint64(other, objectsSize + 24);
                    AsfUtils.copy(af, other, objectsSize);
                }
            }
        }

        // Objects that were not found in the file are appended
        for (final ChunkModifier objectHandler : topLevelObjs) {
            // Modifiers left over had no object in the file, so they are called with a null GUID
            // and stream and write new objects at the end of the header.
            final ModificationResult resizeResult = objectHandler.modify(null, null, other);
            objectsAddedCount += resizeResult.chunkCountDifference;
            objectsSizeAdded += resizeResult.byteDifference;
        }

        out.write(headerObjGuid.getBytes());
        // Header size and object count grow by the totals the modifiers reported.
        AsfUtils.writeUint64(out, headerSize + objectsSizeAdded);
        AsfUtils.writeUint32(out, numObjects + objectsAddedCount);
        out.write(reserved);

        // File properties is written first, before every other header object.
        final byte[] fileProp = fileProps.toByteArray();
        final ByteArrayInputStream bais = new ByteArrayInputStream(fileProp);
        out.write(Guid.FILE_PROPERTIES.getBytes());

        final long objSize = AsfUtils.readUint64(bais);
        AsfUtils.writeUint64(out, objSize);
        out.write(AsfUtils.readGuid(bais).getBytes());
        // The field after the file id GUID is the file size in ASF, so it grows by the same byte
        // count as the header.
        AsfUtils.writeUint64(out, AsfUtils.readUint64(bais) + objectsSizeAdded);
        // 48 bytes are already accounted for: the 16-byte object GUID written above plus the 32
        // bytes read from the buffer for size, file id and file size.
        AsfUtils.copy(bais, out, (objSize - 48));

        out.write(other.toByteArray());

        final byte buffer[] = new byte[8192];
        int len;

        // Everything after the header, such as the data object, is copied unchanged in 8 KB reads.
        while ((len = af.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }

    /**
     * Rethrows any throwable without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked, so checked exceptions such as IOException leave writeTag as they
        // are, without being declared or wrapped.
        throw (T) thrown;
    }
}
